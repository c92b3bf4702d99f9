/*
 * A Glide transformation that redraws the source at the width given to the constructor, with the
 * height scaled by the same factor. The sizes Glide requests are ignored.
 */
package com.syratix.chechengwang.thirdpartlib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Scales a picture to a given width, keeping its proportions.
 */
public class ScaleTransformation extends BitmapTransformation {
    private final int width;

    public ScaleTransformation(int width, Context context) {
        super(context);
        this.width = width;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // For a non-positive target, an empty source, or a source already that wide, the source
        // itself is returned unchanged.
        if (width <= 0 || source.getWidth() <= 0 || source.getWidth() == width) {
            return source;
        }
        float scale = (float) width / source.getWidth();
        // Height uses the same factor, rounded and at least 1. For example, 400x300 scaled to
        // width 200 gives 0.5 and height 150; 1000x1 scaled to 100 rounds to 0, so it becomes 1.
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // A source whose config is unknown (null) falls back to ARGB_8888.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // FILTER_BITMAP_FLAG smooths the result when scaling.
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public String getId() {
        // The width is part of the id, so Glide caches each target width separately.
        return "com.syratix.chechengwang.ScaleTransformation" + width;
    }
}
