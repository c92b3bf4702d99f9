/*
 * Creates a PopupDialog for the activity, styled by config; the dialog is not shown yet.
 */
package com.syratix.chechengwang.widget.popup;

import android.app.Activity;

/**
 * Builds PopupDialogs for an activity.
 */
public class PopupFactory {

    public static PopupDialog create(Activity activity, PopupConfig config) {
        return new PopupDialog(activity, config);
    }
}
