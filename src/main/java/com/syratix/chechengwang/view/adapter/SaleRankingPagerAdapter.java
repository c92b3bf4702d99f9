/*
 * Feeds a pager of three sales-ranking tabs whose count and titles come from the titles array.
 * getItem creates a new SaleRankingFragment for a position and passes a PARAMS_TYPE string in its
 * arguments bundle.
 */
package com.syratix.chechengwang.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syratix.chechengwang.view.fragment.SaleRankingFragment;

public class SaleRankingPagerAdapter extends FragmentPagerAdapter{
    private String[] titles={"轿车","SUV","MPV"};
    public SaleRankingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle=new Bundle();
        // Positions 0, 1 and 2 map to "10", "9" and "8"; any other position would get an empty
        // bundle, but getCount limits positions to 0–2.
        switch (position){
            case 0:
                bundle.putString("PARAMS_TYPE","10");
                break;
            case 1:
                bundle.putString("PARAMS_TYPE","9");
                break;
            case 2:
                bundle.putString("PARAMS_TYPE","8");
                break;
        }
        SaleRankingFragment fragment=new SaleRankingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
