package com.syratix.chechengwang.cache;

import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.bean.Location;

/**
 * The user's current city, kept in storage. The differently named getters and setters read and
 * write this one city.
 */
public class CityManager {
    private static final String CURRENT_CITY = "current_city";

    private static Location city;
    private static boolean loaded;

    public static synchronized Location getCurrentCity() {
        if (!loaded) {
            refresh();
        }
        return city;
    }

    public static Location getCity() {
        return getCurrentCity();
    }

    public static Location getCurrentLocation() {
        return getCurrentCity();
    }

    public static synchronized void setCity(Location location) {
        city = location;
        loaded = true;
        if (location == null) {
            Hawk.delete(CURRENT_CITY);
        } else {
            Hawk.put(CURRENT_CITY, location);
        }
    }

    public static void saveCity(Location location) {
        setCity(location);
    }

    public static void saveCurrentCity(Location location) {
        setCity(location);
    }

    public static void saveLocation(Location location) {
        setCity(location);
    }

    public static void setCurrentLocation(Location location) {
        setCity(location);
    }

    /**
     * Stores a city known only by its name; it has no id.
     */
    public static void setCurrentCity(String name) {
        setCity(new Location(null, name, false));
    }

    /**
     * Reads the city from storage again.
     */
    public static synchronized void refresh() {
        city = Hawk.get(CURRENT_CITY, null);
        loaded = true;
    }
}
