package com.syratix.chechengwang.cache;

import com.orhanobut.hawk.Hawk;
import com.syratix.commonlib.location.LocationResult;

/**
 * The last position fix, kept in storage so it outlives the process. The differently named
 * methods read and write this one fix.
 */
public class LocationCache {
    private static final String LAST_LOCATION = "last_location";

    public static LocationResult getLocation() {
        return Hawk.get(LAST_LOCATION, null);
    }

    public static LocationResult getLastLocation() {
        return getLocation();
    }

    public static void save(LocationResult result) {
        if (result == null) {
            return;
        }
        Hawk.put(LAST_LOCATION, result);
    }

    public static void saveLocation(LocationResult result) {
        save(result);
    }
}
