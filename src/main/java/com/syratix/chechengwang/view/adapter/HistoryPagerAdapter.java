/*
 * Builds one HistoryFragment tab per HistoryType, titled by the type's name. It also remembers
 * which fragment the pager last made primary, so callers can reach the visible tab through
 * getCurrentFragment.
 */
package com.syratix.chechengwang.view.adapter;

import android.view.ViewGroup;

import com.syratix.chechengwang.bean.HistoryType;
import com.syratix.chechengwang.view.fragment.HistoryFragment;

import java.util.ArrayList;

public class HistoryPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    ArrayList<HistoryType> types;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    HistoryFragment currentFragment;

    public HistoryPagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList<HistoryType> types) {
        super(fm);
        this.types = types;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its manager holds no fragment for the position
        // yet, so newInstance does not run on every page switch.
        return HistoryFragment.newInstance(types.get(position));
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast relies on every page being a fragment made by getItem, which only creates
        // HistoryFragment.
        currentFragment = (HistoryFragment) object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getName();
    }

    public HistoryFragment getCurrentFragment() {return currentFragment;}
}
