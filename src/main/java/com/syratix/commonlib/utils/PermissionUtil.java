/*
 * Wraps the support-library permission calls for two fixed groups: fine plus coarse location, and
 * write plus read storage. The check methods only read the current state and never prompt. The
 * request methods prompt for a whole group at once.
 */
package com.syratix.commonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests of runtime permissions. Location is requested with code 11, storage with
 * code 12; the results reach the activity's onRequestPermissionsResult.
 */
public class PermissionUtil {
    public static final int REQUEST_LOCATION = 11;
    public static final int REQUEST_STORAGE = 12;

    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static boolean checkPermission(Context context, String permission) {
        // A null context counts as not granted rather than throwing.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when either the fine or the coarse location permission is granted.
     */
    public static boolean checkLocationPermission(Context context) {
        // Relies on the array order: index 0 is fine location, index 1 is coarse.
        return checkPermission(context, LOCATION[0]) || checkPermission(context, LOCATION[1]);
    }

    public static boolean checkStoragePermission(Context context) {
        // Only the write permission at index 0 is checked, although both storage permissions are
        // requested.
        return checkPermission(context, STORAGE[0]);
    }

    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, LOCATION, REQUEST_LOCATION);
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_STORAGE);
    }
}
