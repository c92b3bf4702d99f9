/*
 * Gets a picture from the system album or camera and hands a square bitmap to the subclass through
 * uploadAvatar. pickFromAlbum and takePhoto start their pickers for a result, each with its own
 * request code. onActivityResult uses that code to choose how to read the picture, then cropSquare
 * trims and scales it. The album path decodes the image from its content URI in two passes to keep
 * memory down. The camera path uses only the thumbnail bitmap returned in the result extras. A
 * picture that cannot be read is reported through showToast and never reaches uploadAvatar.
 */
package com.syratix.chechengwang.view.photo.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.syratix.chechengwang.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of screens that take a square picture from the album or the camera: pickFromAlbum() and
 * takePhoto() start the system pickers, and the picture comes back, centre-cropped to a square
 * of at most 400 px, through uploadAvatar(). Subclasses also show and hide a progress and toasts.
 */
public abstract class PhotoBaseActivity extends BaseActivity {

    /**
     * These codes tie each onActivityResult call to the picker that produced it; results carrying
     * any other code are ignored.
     */
    private static final int REQUEST_ALBUM = 2501;
    private static final int REQUEST_CAMERA = 2502;
    private static final int MAX_SIZE = 400;

    public abstract void showToast(String message);

    public abstract void showProgress();

    public abstract void hideProgress();

    public abstract void uploadAvatar(Bitmap bitmap);

    public void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // resolveActivity returns null when no installed app handles the intent, and starting it
        // then would throw, so a toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_ALBUM);
        } else {
            showToast("没有找到相册");
        }
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            showToast("没有找到相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result returns quietly, with no toast.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap picture = null;
        if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            picture = decode(data.getData());
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // A capture intent started without an output URI returns a small thumbnail under the
            // "data" extra; the instanceof check drops anything that is not a Bitmap.
            Object thumbnail = data.getExtras().get("data");
            if (thumbnail instanceof Bitmap) {
                picture = (Bitmap) thumbnail;
            }
        } else {
            return;
        }
        if (picture == null) {
            showToast("图片读取失败");
            return;
        }
        uploadAvatar(cropSquare(picture));
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels; the stream it
            // consumes is closed, and a fresh one is opened for the real decode.
            bounds.inJustDecodeBounds = true;
            InputStream boundsStream = getContentResolver().openInputStream(uri);
            if (boundsStream == null) {
                return null;
            }
            BitmapFactory.decodeStream(boundsStream, null, bounds);
            boundsStream.close();
            // Power-of-two sampling keeps the shorter side at or above MAX_SIZE.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Example: a 3000x2000 image has a shorter side of 2000; 2000/2 and 2000/4 are still
            // at least 400, but 2000/8 = 250 is not, so the sample size is 4 and the decoded
            // bitmap is 750x500.
            while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            InputStream stream = getContentResolver().openInputStream(uri);
            if (stream == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private Bitmap cropSquare(Bitmap source) {
        // Example: 750x500 gives side 500 and a crop starting at x 125, y 0; because 500 > 400,
        // the crop is scaled to 400x400. A smaller camera thumbnail keeps its own side.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        if (side > MAX_SIZE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
        }
        return square;
    }
}
