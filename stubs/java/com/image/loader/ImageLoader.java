// Stand-in for com.image.loader.ImageLoader (not served by any registry here): a small builder that hands the request to Glide.
package com.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/** {@code ImageLoader.with(context).load(url).placeholder(res).into(imageView)}, done by Glide. */
public final class ImageLoader {

    private final Context context;
    private String url;
    private int placeholderResId;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    public void into(ImageView imageView) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (placeholderResId != 0) {
            request = request.placeholder(placeholderResId);
        }
        request.into(imageView);
    }
}
