package com.syratix.chechengwang.settings;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder for the tests: a fix within 50 km of one of a few city centres gives that
 * city as the locality; anywhere else gives no address. Also gives the device its fix.
 */
@Implements(Geocoder.class)
public class CityGeocoder {
    static final double[] BEIJING = {39.9042, 116.4074}, GUANGZHOU = {23.1291, 113.2644}, SEA = {10.0, 140.0};
    private static final Object[][] CITIES = {{"北京市", BEIJING}, {"广州市", GUANGZHOU}, {"上海市", new double[]{31.2304, 121.4737}}};

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] city : CITIES) {
            double[] at = (double[]) city[1];
            if (Math.abs(at[0] - latitude) < 0.45 && Math.abs(at[1] - longitude) < 0.45) {
                Address address = new Address(Locale.CHINA);
                address.setLocality((String) city[0]);
                found.add(address);
            }
        }
        return found;
    }

    /** Grants the location permission and gives the GPS a last known fix at the place. */
    static void fixAt(double[] place) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place[0]);
        fix.setLongitude(place[1]);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
