// Stands in for the Baidu map SDK's BitmapDescriptorFactory.
package com.baidu.mapapi.map;

import android.support.annotation.DrawableRes;

/**
 * Makes map icons.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(@DrawableRes int resId) {
        return new BitmapDescriptor(resId);
    }
}
