package com.syratix.chechengwang.cache;

import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.bean.Location;

/**
 * The user's current city, kept in storage. The differently named getters and setters read and
 * write this one city; only setDeclinedCity keeps a declined city's name apart from it.
 */
public class CityManager {
    private static final String CURRENT_CITY = "current_city";
    private static final String DECLINED_CITY = "declined_city";

    public static Location getCurrentCity() {
        return Hawk.get(CURRENT_CITY, null);
    }

    public static Location getCity() {
        return getCurrentCity();
    }

    public static Location getCurrentLocation() {
        return getCurrentCity();
    }

    public static void setCity(Location location) {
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
     * Stores the name of a located city the user declined to switch to; the current city stays.
     */
    public static void setDeclinedCity(String name) {
        Hawk.put(DECLINED_CITY, name);
    }

    public static String getDeclinedCity() {
        return Hawk.get(DECLINED_CITY, null);
    }

    /**
     * The city is read from storage on every call, so there is nothing to reload.
     */
    public static void refresh() {
    }
}
