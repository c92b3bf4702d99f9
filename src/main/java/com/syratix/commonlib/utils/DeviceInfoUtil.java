/*
 * Reads device and app facts from static state. One context lookup prefers the running App
 * instance and falls back to the application context saved by init or initIMEI. With neither, the
 * channel is "official", the version values are 0 or "", and the MAC is "". Screen sizes read "0"
 * until init runs, and the device id stays "" until initIMEI succeeds.
 */
package com.syratix.commonlib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.syratix.chechengwang.base.App;
import com.syratix.chechengwang.base.ChannelReader;

/**
 * Facts about the device and the installed app, sent with every request. init records the screen
 * size; initIMEI reads the device id once the phone permission is granted. Until then those
 * values are empty.
 */
public class DeviceInfoUtil {
    private static final String DEFAULT_CHANNEL = "official";

    private static Context appContext;
    /**
     * Starts as "" and is reset to "" on any failure, so getImei never returns null.
     */
    private static String imei = "";
    private static int screenWidth;
    private static int screenHeight;

    public static void init(Activity activity) {
        appContext = activity.getApplicationContext();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void initIMEI(Activity activity) {
        // Saved here as well, so the context fallback works even if init has not run.
        appContext = activity.getApplicationContext();
        // Reading the device id without the phone permission throws SecurityException, a
        // RuntimeException. It is caught below and leaves the id as "".
        try {
            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getDeviceId();
            imei = id == null ? "" : id;
        } catch (RuntimeException e) {
            imei = "";
        }
    }

    /**
     * The channel written into the installed APK, or "official".
     */
    public static String getChannel() {
        Context context = context();
        return context == null ? DEFAULT_CHANNEL : ChannelReader.getChannel(context, DEFAULT_CHANNEL);
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    public static String getImei() {
        return imei;
    }

    @SuppressLint("HardwareIds")
    public static String getMac() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            // A null manager, null connection info or null address all yield "" rather than null.
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getScreenWidth() {
        return String.valueOf(screenWidth);
    }

    public static String getScreenHeight() {
        return String.valueOf(screenHeight);
    }

    public static int osVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String osVersionName() {
        return Build.VERSION.RELEASE;
    }

    private static Context context() {
        // The saved application context is used only while App.getInstance returns null.
        return App.getInstance() != null ? App.getInstance() : appContext;
    }

    private static PackageInfo packageInfo() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            // Flags 0 asks for the basic package fields only, which is enough for versionCode and
            // versionName. A missing package gives null, which callers turn into 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
