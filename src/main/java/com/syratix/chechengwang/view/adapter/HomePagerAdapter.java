/*
 * Creates one fragment per home tab. Position 0 always gets the recommend fragment, every later
 * position gets a normal fragment built from that tab's id, and each tab's title comes from its
 * name.
 */
package com.syratix.chechengwang.view.adapter;

import com.syratix.chechengwang.bean.HomeTabInfo;
import com.syratix.chechengwang.view.fragment.HomeNormalFragment;
import com.syratix.chechengwang.view.fragment.HomeRecommendFragment;

import java.util.ArrayList;

public class HomePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    ArrayList<HomeTabInfo> tabs;

    public HomePagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList<HomeTabInfo> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // The first tab's own id is never read, so its HomeTabInfo only supplies a title.
        return position == 0 ? HomeRecommendFragment.newInstance() : HomeNormalFragment.newInstance(tabs.get(position).getId());
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }
}
