// Stands in for the CommonToolbar library's menu click listener.
package com.jeffrey.commontoolbar;

import android.view.View;

/**
 * Told when a right-hand menu item of a {@link CommonToolbar} is clicked, with the item's id.
 */
public interface OnMenuClickListener {

    void onMenuClick(int id, View v);
}
