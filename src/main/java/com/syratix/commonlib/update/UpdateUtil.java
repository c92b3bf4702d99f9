/*
 * checkUpdate runs UpdateRequestImp.requestUpdateInfo only when a network is connected. download
 * hands the release's APK URL to the system DownloadManager. getDownloadUriById turns a download
 * id into the content URI that AppUtil.promptInstall takes.
 */
package com.syratix.commonlib.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.syratix.commonlib.utils.ToastUtil;

/**
 * Starts update checks and downloads the new APK with the system's DownloadManager.
 */
public class UpdateUtil {
    /**
     * Every download is saved under this one name in the app's external Downloads directory.
     */
    private static final String APK_NAME = "update.apk";

    /**
     * Runs the request unless the device is offline; an offline check the user asked for says
     * so.
     */
    public static void checkUpdate(Context context, boolean showResult, UpdateRequestImp request) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, like having no active network.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            if (showResult) {
                ToastUtil.showToast(context, "网络不可用，请检查网络设置");
            }
            return;
        }
        request.requestUpdateInfo(showResult);
    }

    /**
     * The content URI of a finished download, or null.
     */
    public static Uri getDownloadUriById(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // getUriForDownloadedFile gives null for an unknown or unfinished download.
        return manager == null ? null : manager.getUriForDownloadedFile(downloadId);
    }

    static void download(Context context, AppUpdateInfo info) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getUrl()));
        request.setTitle(info.getVersionName());
        // The APK MIME type lets the finished download open in the package installer; the
        // notification stays after completion.
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // App-specific external storage, which needs no storage permission from API 19 on.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        // The returned download id is not kept here, though getDownloadUriById needs it.
        manager.enqueue(request);
        ToastUtil.showToast(context, "正在下载新版本");
    }
}
