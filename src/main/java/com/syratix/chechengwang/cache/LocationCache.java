package com.syratix.chechengwang.cache;

import com.orhanobut.hawk.Hawk;
import com.syratix.commonlib.location.LocationResult;

/**
 * The last position fix, kept in storage so it outlives the process. The differently named
 * methods read and write this one fix.
 */
public class LocationCache {
    private static final String LAST_LOCATION = "last_location";

    private static LocationResult location;

    public static synchronized LocationResult getLocation() {
        if (location == null) {
            location = Hawk.get(LAST_LOCATION, null);
        }
        return location;
    }

    public static LocationResult getLastLocation() {
        return getLocation();
    }

    public static synchronized void save(LocationResult result) {
        if (result == null) {
            return;
        }
        location = result;
        Hawk.put(LAST_LOCATION, result);
    }

    public static void saveLocation(LocationResult result) {
        save(result);
    }
}
