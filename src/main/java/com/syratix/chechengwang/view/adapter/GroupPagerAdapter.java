/*
 * Provides one FindCarByGroupFragment page per group type, titled with the group's type name. Each
 * fragment learns its group from an int argument.
 */
package com.syratix.chechengwang.view.adapter;

import android.os.Bundle;

import com.syratix.chechengwang.bean.GroupType;
import com.syratix.chechengwang.view.fragment.FindCarByGroupFragment;

import java.util.List;

public class GroupPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<GroupType> groups;

    public GroupPagerAdapter(android.support.v4.app.FragmentManager fm, List<GroupType> groups) {
        super(fm);
        this.groups = groups;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // A new fragment is made only when FragmentPagerAdapter has none for this position; after
        // that it reuses the existing one.
        GroupType group = groups.get(position);
        FindCarByGroupFragment fragment = new FindCarByGroupFragment();
        Bundle bundle = new Bundle();
        // The fragment reads its group under the "type" key, so that key has to match on both
        // sides.
        bundle.putInt("type", group.getType());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).getTypeName();
    }
}
