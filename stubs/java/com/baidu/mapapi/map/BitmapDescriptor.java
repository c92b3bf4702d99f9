// Stands in for the Baidu map SDK's BitmapDescriptor.
package com.baidu.mapapi.map;

/**
 * An icon for the map, from a drawable resource.
 */
public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
