/*
 * Downloads a picture with OkHttp, writes it into a pictures folder and tells the media scanner
 * about it. The work sits inside an Observable, so nothing is fetched until someone subscribes.
 * The file name comes from the current time in milliseconds and a suffix taken from the URL. One
 * shared client serves every download.
 */
package com.syratix.chechengwang.cache;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;

/**
 * Saves pictures to the gallery.
 */
public class ImageDownloader {
    private static final String FOLDER = "carpictures";
    /**
     * A single client for all downloads, so its connection pool is shared between calls instead of
     * being built anew each time.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Downloads the picture when subscribed (on the subscribing thread), stores it in the
     * pictures folder, makes it known to the gallery and emits the file.
     */
    public static Observable<File> download(final String url, final Context context) {
        // Only the application context is captured, so a pending download keeps no activity alive.
        final Context appContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // Request.Builder rejects a malformed URL with IllegalArgumentException. The catch
                // turns that into onError, just as it does with a network or write failure.
                try {
                    File file = save(url, appContext);
                    MediaScannerConnection.scanFile(appContext, new String[]{file.getAbsolutePath()}, null, null);
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                } catch (IOException | IllegalArgumentException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private static File save(String url, Context context) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // The try-with-resources block closes the response, which frees the connection even when
        // the status check below throws.
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body fails before any file is created, so a failed
            // download leaves no empty file behind.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Download failed: HTTP " + response.code());
            }
            File file = new File(folder(context), "IMG_" + System.currentTimeMillis() + extension(url));
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream; each round writes only the bytes
                // actually read.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return file;
        }
    }

    private static File folder(Context context) throws IOException {
        // The carpictures folder under the public Pictures directory is tried first. mkdirs
        // returns false when the folder cannot be created, and the app's own folders are then used
        // instead.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
        if (folder.isDirectory() || folder.mkdirs()) {
            return folder;
        }
        // getExternalFilesDir returns null when external storage is unavailable, so a Pictures
        // folder under internal storage is the last resort.
        File own = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (own == null) {
            own = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (own.isDirectory() || own.mkdirs()) {
            return own;
        }
        throw new IOException("No folder to save pictures in");
    }

    private static String extension(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        if (dot >= 0 && dot > path.lastIndexOf('/')) {
            String ext = path.substring(dot).toLowerCase();
            if (ext.equals(".png") || ext.equals(".gif") || ext.equals(".webp") || ext.equals(".jpeg")) {
                return ext;
            }
        }
        return ".jpg";
    }
}
