/*
 * Pages a ViewPager over image categories, building a new CarImageFragment per category whose
 * arguments carry the category id along with the shared series, model, car name and color. The
 * setters change these shared values, and because getItemPosition reports POSITION_NONE, a later
 * notifyDataSetChanged makes the pager drop and rebuild every page with them.
 */
package com.syratix.chechengwang.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syratix.chechengwang.bean.CarImageType;
import com.syratix.chechengwang.view.fragment.CarImageFragment;

import java.util.ArrayList;

public class CarImageFragmentAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private String seriesId;
    private String modelId;
    private String colorId;
    private String carName;
    private ArrayList<CarImageType> categoryTypes;


    public CarImageFragmentAdapter(FragmentManager fm, String seriesId, String modelId, String carName, String colorId, ArrayList<CarImageType> categoryTypes) {
        super(fm);
        this.seriesId = seriesId;
        this.modelId = modelId;
        this.colorId = colorId;
        this.carName = carName;
        this.categoryTypes = categoryTypes;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing fragment as gone, so pages are recreated rather than
        // kept with stale arguments.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        CarImageFragment f = new CarImageFragment();
        Bundle bundle = new Bundle();
        // Only the category id differs between pages; the other arguments are the adapter's
        // current field values.
        bundle.putInt("CATEGORY_ID", categoryTypes.get(position).getCategoryID());
        bundle.putString("MODEL_ID", modelId);
        bundle.putString("SERIES_ID", seriesId);
        bundle.putString("CAR_NAME", carName);
        bundle.putString("COLOR_ID", colorId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getCount() {
        // A null category list yields zero pages, so getItem and getPageTitle are not reached for
        // it.
        return categoryTypes == null ? 0 : categoryTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return categoryTypes.get(position).getCategoryName();
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public void setCategoryTypes(ArrayList<CarImageType> categoryTypes) {
        this.categoryTypes = categoryTypes;
    }
}
