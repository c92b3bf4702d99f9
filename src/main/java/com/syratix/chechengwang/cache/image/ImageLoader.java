/*
 * Loads URLs into image views through Glide, using one shared instance. Every alias leads to
 * displayImage. displayImage skips views whose activity is finishing, turns off Glide's animation
 * and, when the options give a drawable, uses it both as the placeholder and as the error image.
 */
package com.syratix.chechengwang.cache.image;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.syratix.chechengwang.cache.image.options.ImageOptions;

/**
 * Loads pictures into image views with Glide. The options, which may be null, name the drawable
 * shown while loading and when loading fails. The differently named methods do the same.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(ImageView view, String url, ImageOptions options) {
        Context context = view.getContext();
        // Views of a finishing activity get no request; they keep whatever they already show.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(url).dontAnimate();
        // Null options or a resource of 0 mean no placeholder and no error drawable, so a failed
        // load leaves the view empty.
        int placeholder = options == null ? 0 : options.defaultImageRes;
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(view);
    }

    public void display(ImageView view, String url, ImageOptions options) {
        displayImage(view, url, options);
    }

    public void load(ImageView view, String url, ImageOptions options) {
        displayImage(view, url, options);
    }

    public void loadImage(ImageView view, String url, ImageOptions options) {
        displayImage(view, url, options);
    }

    public void loadImage(ImageView view, String url) {
        displayImage(view, url, null);
    }
}
