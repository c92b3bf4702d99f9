/*
 * Supplies one FavourFragment page per favourite type, titled with that type's name. It records
 * which page the pager is showing, so the host can reach it through getCurrentFragment.
 */
package com.syratix.chechengwang.view.adapter;

import android.view.ViewGroup;

import com.syratix.chechengwang.bean.FavourType;
import com.syratix.chechengwang.view.fragment.FavourFragment;

import java.util.ArrayList;

public class FavourPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * The list order sets both the page order and the titles; getCount is its size.
     */
    ArrayList<FavourType> types;

    public FavourPagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList<FavourType> types) {
        super(fm);

        this.types = types;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // A fragment is built only when the pager has none for that position, since
        // FragmentPagerAdapter keeps fragments it has already created.
        return FavourFragment.newInstance(types.get(position));
    }

    @Override
    public int getCount() {
        return types.size();
    }

    /**
     * Stays null until the pager first calls setPrimaryItem.
     */
    FavourFragment currentFragment;

    // 记录当前的Fragment是哪一个
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever creates FavourFragment pages.
        currentFragment = (FavourFragment) object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getName();
    }

    public FavourFragment getCurrentFragment() {
        return currentFragment;
    }
}
