/*
 * startLocation checks the permission and picks the enabled GPS and network providers. It
 * registers one listener on each, posts the newest last-known fix and arms a timeout on the
 * main-thread handler. Each fix goes through deliver, which reports the coordinates at once or,
 * with needAddress, looks up the city on a new thread and posts the answer back to the main
 * thread. The running flag ties these together: stopLocation clears it and removes the listener
 * and timeout, and deliver and the posted lookup result both drop their work once it is false.
 */
package com.syratix.commonlib.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.syratix.commonlib.utils.PermissionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locates the device with Android's LocationManager. After startLocation the callback gets the
 * last known fix at once, if there is one, and every new fix until stopLocation; with
 * needAddress each fix also carries its city, looked up with the Geocoder, and a fix whose city
 * cannot be found is reported as an error. Without the location permission, with no provider
 * enabled, or with no fix within 15 seconds, onErrorResponse is called instead. Callbacks arrive
 * on the main thread.
 */
public class BdLocationModel {
    private static final long TIMEOUT_MILLIS = 15000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final ICallBack<LocationResult> callBack;
    private final boolean needAddress;
    /**
     * Errors, the first cached fix, lookup results and the timeout are posted here, so they reach
     * the callback on the main thread, the same looper the listener is registered on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager manager;
    /**
     * running is true from a successful startLocation until stopLocation; gotFix turns true with
     * the first delivered fix and keeps the timeout from reporting.
     */
    private boolean running;
    private boolean gotFix;

    /**
     * One listener object serves every provider, so the single removeUpdates in stopLocation
     * unregisters all of them.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Runs 15 s after start and fails the session only if no fix arrived in that time;
            // fail also stops the updates.
            if (running && !gotFix) {
                fail("定位超时");
            }
        }
    };

    public BdLocationModel(Context context, ICallBack<LocationResult> callBack, boolean needAddress) {
        // Only the application context is kept, so a running session holds no Activity.
        this.context = context.getApplicationContext();
        this.callBack = callBack;
        this.needAddress = needAddress;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        // A second start while running is ignored, keeping one registration and one timeout.
        if (running) {
            return;
        }
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Errors are posted, not called, so the caller gets them after startLocation returns;
        // running stays false, so a later startLocation can try again.
        if (manager == null || !PermissionUtil.checkLocationPermission(context)) {
            postError("没有定位权限");
            return;
        }
        List<String> providers = new ArrayList<>();
        for (String provider : PROVIDERS) {
            // A provider is used only if the device has it and it is switched on.
            if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty()) {
            postError("定位服务未开启");
            return;
        }
        running = true;
        gotFix = false;
        Location last = null;
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            // The newest cached fix across providers wins: a GPS fix stamped 1000 and a network
            // fix stamped 5000 give the network one.
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
            // Updates come at most every 1000 ms with no minimum distance, on the main looper, so
            // deliver runs on the main thread.
            manager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
        }
        if (last != null) {
            final Location fix = last;
            // Posted so that this first result also comes after startLocation returns; deliver
            // drops it if stopLocation ran in between.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        }
        handler.postDelayed(timeout, TIMEOUT_MILLIS);
    }

    public void stopLocation() {
        running = false;
        handler.removeCallbacks(timeout);
        if (manager != null) {
            manager.removeUpdates(listener);
        }
    }

    private void deliver(Location location) {
        if (!running) {
            return;
        }
        // Set before any city lookup, so a slow Geocoder cannot trigger the timeout; every fix,
        // not only the first, is reported.
        gotFix = true;
        final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (!needAddress) {
            callBack.onReturnData(new LocationResult(null, latLng));
            return;
        }
        // Geocoder lookups block, so each fix with needAddress gets its own thread; results can
        // arrive in a different order than the fixes if lookups take different times.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String city = findCity(latLng);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because stopLocation may have run while
                        // the lookup was in progress.
                        if (!running) {
                            return;
                        }
                        if (TextUtils.isEmpty(city)) {
                            callBack.onErrorResponse(new Error("无法获取所在城市"));
                        } else {
                            callBack.onReturnData(new LocationResult(city, latLng));
                        }
                    }
                });
            }
        }).start();
    }

    private String findCity(LatLng latLng) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // Names are asked for in Locale.CHINA, and only the first address is used.
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            // The city falls back from locality to sub-admin area to admin area; if all are empty
            // the result is empty and deliver reports an error.
            if (!TextUtils.isEmpty(address.getLocality())) {
                return address.getLocality();
            }
            return !TextUtils.isEmpty(address.getSubAdminArea()) ? address.getSubAdminArea() : address.getAdminArea();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private void fail(String message) {
        // Stopping first unregisters the listener and clears running, so no fix reaches the
        // callback after the error.
        stopLocation();
        callBack.onErrorResponse(new Error(message));
    }

    private void postError(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onErrorResponse(new Error(message));
            }
        });
    }
}
