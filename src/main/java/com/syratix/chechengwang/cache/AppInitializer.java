package com.syratix.chechengwang.cache;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders: their size and clearing them.
 */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Clears the cache, in the background, once it has grown past maxCacheBytes.
     */
    public void init(Activity activity, final int maxCacheBytes) {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cacheBytes(context) > maxCacheBytes) {
                    clearCache(context);
                }
            }
        }).start();
    }

    /**
     * The cache size as text: "0.0Byte" when empty, otherwise in KB, MB or GB with two decimals.
     */
    public String getCacheSize(Context context) {
        return format(cacheBytes(context));
    }

    /**
     * As getCacheSize, but a size above limitBytes is shown as "&gt;" and limitText.
     */
    public String getCacheSize(Context context, Double limitBytes, String limitText) {
        long bytes = cacheBytes(context);
        if (limitBytes != null && bytes > limitBytes) {
            return ">" + limitText;
        }
        return format(bytes);
    }

    public void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Clears the cache folders and the pictures held in memory; call on the main thread.
     */
    public void clearAllCache(Context context) {
        clearCache(context);
        Glide.get(context).clearMemory();
    }

    private static long cacheBytes(Context context) {
        return size(context.getCacheDir()) + size(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void deleteContents(File folder) {
        if (folder == null) {
            return;
        }
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String format(double bytes) {
        double kiloBytes = bytes / 1024;
        if (kiloBytes < 1) {
            return bytes + "Byte";
        }
        double megaBytes = kiloBytes / 1024;
        if (megaBytes < 1) {
            return round(kiloBytes) + "KB";
        }
        double gigaBytes = megaBytes / 1024;
        if (gigaBytes < 1) {
            return round(megaBytes) + "MB";
        }
        return round(gigaBytes) + "GB";
    }

    private static String round(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
