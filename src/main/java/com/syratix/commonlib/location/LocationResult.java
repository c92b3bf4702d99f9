package com.syratix.commonlib.location;

import com.baidu.mapapi.model.LatLng;

/**
 * A position fix: where it is and, when asked for, the name of its city.
 */
public class LocationResult {
    private String city;
    private LatLng latLng;

    public LocationResult(String city, LatLng latLng) {
        this.city = city;
        this.latLng = latLng;
    }

    public String getCity() {
        return city;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
