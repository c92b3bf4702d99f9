/*
 * Provides one page per word-of-mouth menu from a fixed list of 11. Each page is a fragment that
 * receives the car series id, the car type id and its menu id as arguments. The menu list is built
 * in the constructor, and getCount, getPageTitle and getItem all index into it, so the list order
 * is the tab order.
 */
package com.syratix.chechengwang.view.adapter;

import android.os.Bundle;

import com.syratix.chechengwang.bean.WordOfMouthMenu;
import com.syratix.chechengwang.view.fragment.CompositeFragment;
import com.syratix.chechengwang.view.fragment.WordOfMouthFragment;

import java.util.ArrayList;
import java.util.List;

public class WordOfMouthPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<WordOfMouthMenu> menus;
    private String carSeriesId;
    private String carTypeId;


    public WordOfMouthPagerAdapter(android.support.v4.app.FragmentManager fm, String seriesId, String typeId) {
        super(fm);
        // The list must be filled during construction, because the pager reads getCount and the
        // page titles from it.
        menus = new ArrayList<>();
        initMenus();
        this.carSeriesId = seriesId;
        this.carTypeId = typeId;
    }

    /**
     * 当前使用固定的11个菜单
     **/
    private void initMenus() {
        // Menu ids do not follow tab positions. Position sets where a tab appears, and the id is
        // what the fragment receives, so tab 3 is the space menu with id "1".
        WordOfMouthMenu all = new WordOfMouthMenu("11", "综合");
        WordOfMouthMenu most = new WordOfMouthMenu("9", "最满意");
        WordOfMouthMenu least = new WordOfMouthMenu("10", "最不满意");
        WordOfMouthMenu space = new WordOfMouthMenu("1", "空间");
        WordOfMouthMenu power = new WordOfMouthMenu("2", "动力");
        WordOfMouthMenu control = new WordOfMouthMenu("3", "操控");
        WordOfMouthMenu oil = new WordOfMouthMenu("4", "油耗");
        WordOfMouthMenu comfort = new WordOfMouthMenu("5", "舒适性");
        WordOfMouthMenu exterior = new WordOfMouthMenu("6", "外观");
        WordOfMouthMenu inside = new WordOfMouthMenu("7", "内饰");
        WordOfMouthMenu sell = new WordOfMouthMenu("8", "性价比");
        menus.add(all);
        menus.add(most);
        menus.add(least);
        menus.add(space);
        menus.add(power);
        menus.add(control);
        menus.add(oil);
        menus.add(comfort);
        menus.add(exterior);
        menus.add(inside);
        menus.add(sell);
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment fragment;
        // Position 0 gets the composite fragment and every other tab gets the review list
        // fragment, so the first menu added in initMenus is the composite tab.
        if (position == 0) {
            fragment = new CompositeFragment();
        } else {
            fragment = new WordOfMouthFragment();
        }
        // Every page gets the same series and type ids, and only the menu id differs between
        // pages.
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_CARSERIES_ID", carSeriesId);
        bundle.putString("PARAM_CAR_TYPE_ID", carTypeId);
        bundle.putString("MENU_ID", menus.get(position).getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return menus.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return menus.get(position).getName();
    }
}
