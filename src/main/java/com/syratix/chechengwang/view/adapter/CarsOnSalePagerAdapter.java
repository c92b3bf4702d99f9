/*
 * Supplies one CarsOnSaleFragment page per CarsOnSaleInfo entry, and uses each entry's own title
 * as the tab text. Each page receives that entry's car series list as a parcelable array list
 * argument.
 */
package com.syratix.chechengwang.view.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syratix.chechengwang.bean.CarsOnSaleInfo;
import com.syratix.chechengwang.view.fragment.CarsOnSaleFragment;

import java.util.ArrayList;
import java.util.List;

public class CarsOnSalePagerAdapter extends FragmentPagerAdapter {

    private List<CarsOnSaleInfo> carsOnSaleInfos;

    public CarsOnSalePagerAdapter(FragmentManager fm, ArrayList<CarsOnSaleInfo> carsOnSaleInfos) {
        super(fm);
        this.carsOnSaleInfos = carsOnSaleInfos;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();

        // The cast requires getCarSeriesInfo to return an actual ArrayList of Parcelable items,
        // otherwise a ClassCastException is thrown here. The fragment reads the list back under
        // "PARAM_CARS_ON_SALE".
        bundle.putParcelableArrayList("PARAM_CARS_ON_SALE", (ArrayList<? extends Parcelable>) carsOnSaleInfos.get(position).getCarSeriesInfo());
        CarsOnSaleFragment fragment = new CarsOnSaleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null list means no pages, so getItem and getPageTitle are never called with it.
     */
    @Override
    public int getCount() {
        return carsOnSaleInfos == null ? 0 : carsOnSaleInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return carsOnSaleInfos.get(position).getTitle();
    }
}
