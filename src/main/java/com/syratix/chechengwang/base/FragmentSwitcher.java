/*
 * Switches a container between the fragments of a list fixed at construction, adding each fragment
 * on its first show and hiding and showing it afterwards. The added array and currentIndex are the
 * switcher's only state. Every switch is a single transaction.
 */
package com.syratix.chechengwang.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Shows one of a fixed list of fragments in a container. A fragment is added the first time it
 * is shown and only hidden afterwards, so each keeps its state.
 */
public class FragmentSwitcher {
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final ArrayList<? extends Fragment> fragments;
    /**
     * Marks fragments this switcher has added. It is checked together with isAdded, so a fragment
     * the manager already holds is shown rather than added twice.
     */
    private final boolean[] added;
    private int currentIndex = -1;

    public FragmentSwitcher(FragmentActivity activity, int containerId, ArrayList<? extends Fragment> fragments) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.containerId = containerId;
        this.fragments = fragments;
        this.added = new boolean[fragments.size()];
    }

    public void showFragment(int index) {
        // Out-of-range indexes and the current index are ignored. Example: with three fragments
        // and 0 showing, showFragment(2) adds 2 under its tag and hides 0, while 1 is skipped if
        // it was never added.
        if (index < 0 || index >= fragments.size() || index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (added[i] || fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(containerId, fragment, tag(i));
                    added[i] = true;
                }
            } else if (added[i] || fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // This commit does not throw once the activity state is saved, but the change may then be
        // missing after a restore.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }

    private String tag(int index) {
        return FragmentSwitcher.class.getName() + index;
    }
}
