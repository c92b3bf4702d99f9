package com.syratix.chechengwang;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * Offers a back press to the activity's visible pages that can take it.
 */
public class BackPressHandler {

    /**
     * True when a visible OnBrandIndexListener page took the press, such as by closing its
     * drawer; the activity should then do nothing more.
     */
    public static boolean handleBackPress(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible() && fragment instanceof OnBrandIndexListener
                    && ((OnBrandIndexListener) fragment).handleBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
