/*
 * Supplies one CarsOfYearFragment page per RealCarOfYear in the list, and builds each page title
 * from that entry's year. Each fragment receives its entry through an argument Bundle.
 */
package com.syratix.chechengwang.view.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syratix.chechengwang.bean.RealCarOfYear;
import com.syratix.chechengwang.view.fragment.CarsOfYearFragment;

import java.util.List;

public class CarsOfYearPagerAdapter extends FragmentPagerAdapter {

    private List<RealCarOfYear> carsOfYear;

    public CarsOfYearPagerAdapter(FragmentManager fm, List<RealCarOfYear> carsOfYear) {
        super(fm);
        this.carsOfYear = carsOfYear;
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position yet. The entry
     * goes into the Bundle under "PARAM_CAR_OF_YEAR", so the fragment can restore it from its
     * arguments.
     */
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARAM_CAR_OF_YEAR", carsOfYear.get(position));
        CarsOfYearFragment fragment = new CarsOfYearFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return carsOfYear == null ? 0 : carsOfYear.size();
    }

    /**
     * The year "停售" (sale stopped) is shown as it is; any other year gets "款" appended, so "2017"
     * becomes "2017款". A null list gives a count of 0, so this is never reached in that case.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        String year = carsOfYear.get(position).getYear();
        return "停售".equals(year) ? year : year+"款";
    }
}
