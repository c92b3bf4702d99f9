/*
 * Builds one ChooseCarTypeOfOneCarFragment page per group of car types, passing the group in the
 * fragment's arguments and titling each tab with the group's year, so the page count equals the
 * number of groups.
 */
package com.syratix.chechengwang.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syratix.chechengwang.bean.CarType;
import com.syratix.chechengwang.view.fragment.ChooseCarTypeOfOneCarFragment;

import java.util.ArrayList;
import java.util.List;

public class CarTypePagerAdapter extends FragmentPagerAdapter {
    private List<List<CarType>> carTypeGroups;

    public CarTypePagerAdapter(List<List<CarType>> carTypeGroups, FragmentManager fm) {
        super(fm);
        this.carTypeGroups = carTypeGroups;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment f = new ChooseCarTypeOfOneCarFragment();
        Bundle bundle = new Bundle();
        // The group travels under the key CAR_TYPE; the raw cast means each group list must really
        // be an ArrayList, or this throws ClassCastException.
        bundle.putParcelableArrayList("CAR_TYPE", (ArrayList) carTypeGroups.get(i));
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getCount() {
        return carTypeGroups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The year comes from the first entry, so every group must hold at least one car type.
        return carTypeGroups.get(position).get(0).getYear();
    }
}
