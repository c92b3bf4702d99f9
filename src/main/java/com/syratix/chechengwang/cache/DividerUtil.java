/*
 * Builds RecyclerView item decorations in three ways: one drawable through a DividerConfig, a
 * two-drawable DividerHelper that picks per position, or a transparent block as blank space. Most
 * methods are aliases that end in the four-argument createDivider or in createSpaceDecoration; the
 * five-argument getDivider instead subclasses DividerHelper itself. Each call returns a new
 * SimpleItemDecoration.
 */
package com.syratix.chechengwang.cache;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.decoration.DividerConfig;
import com.syratix.commonlib.view.divider.DividerHelper;
import com.syratix.commonlib.view.divider.SimpleItemDecoration;

/**
 * Ready-made list dividers. The plain ones draw one drawable after every item, and before the
 * first and after the last item only when asked; the default drawable is the normal thin line.
 */
public class DividerUtil {

    /**
     * Loads the drawable with ContextCompat and wraps it in a DividerConfig, so every gap in the
     * list uses this one drawable.
     */
    public static SimpleItemDecoration createDivider(Context context, int drawableRes, boolean showTop, boolean showBottom) {
        DividerConfig config = new DividerConfig();
        config.setDivider(ContextCompat.getDrawable(context, drawableRes));
        config.setShowTop(showTop);
        config.setShowBottom(showBottom);
        return new SimpleItemDecoration(config);
    }

    /**
     * Same result as the four-argument createDivider.
     */
    public static SimpleItemDecoration getDivider(Context context, int drawableRes, boolean showTop, boolean showBottom) {
        return createDivider(context, drawableRes, showTop, showBottom);
    }

    /**
     * itemRes between items, edgeRes after the last item (and before the first one).
     */
    public static SimpleItemDecoration getDivider(Context context, int itemRes, boolean showTop, boolean showBottom, int edgeRes) {
        // Both drawables are loaded once here and captured by the helper, not reloaded for each
        // position.
        final Drawable item = ContextCompat.getDrawable(context, itemRes);
        final Drawable edge = ContextCompat.getDrawable(context, edgeRes);
        DividerHelper helper = new DividerHelper() {
            @Override
            public Drawable getDivider(int position, RecyclerView parent) {
                RecyclerView.Adapter adapter = parent.getAdapter();
                // Without an adapter no position counts as last, so only the top rule can pick
                // edge. Example: with 5 items, position 4 gets edge, positions 1 to 3 get item,
                // and position 0 gets edge only when showTop is set.
                boolean last = adapter != null && position == adapter.getItemCount() - 1;
                return last || (position == 0 && isShowTop()) ? edge : item;
            }
        };
        // getDivider reads isShowTop each time it is called, not when the helper is built, so
        // setting the flag here still takes effect.
        helper.setShowTop(showTop);
        helper.setShowBottom(showBottom);
        return new SimpleItemDecoration(helper);
    }

    public static SimpleItemDecoration createDivider(Context context, boolean showTop, boolean showBottom) {
        return createDivider(context, R.drawable.shape_divider_normal, showTop, showBottom);
    }

    /**
     * Leaves both edge flags false, so the default line appears between items only.
     */
    public static SimpleItemDecoration createDivider(Context context) {
        return createDivider(context, false, false);
    }

    /**
     * createDefaultDivider, defaultDivider, getDefaultDivider and getDivider(Context) all return
     * the same as createDivider(Context).
     */
    public static SimpleItemDecoration createDefaultDivider(Context context) {
        return createDivider(context);
    }

    public static SimpleItemDecoration defaultDivider(Context context) {
        return createDivider(context);
    }

    public static SimpleItemDecoration getDefaultDivider(Context context) {
        return createDivider(context);
    }

    public static SimpleItemDecoration getDivider(Context context) {
        return createDivider(context);
    }

    /**
     * Empty space of the given size in pixels between items, and before the first and after the
     * last item when asked.
     */
    public static SimpleItemDecoration createSpaceDecoration(int space, boolean showTop, boolean showBottom) {
        GradientDrawable blank = new GradientDrawable();
        // Transparent, so only the size matters; setSize gives the drawable an intrinsic width and
        // height both equal to space.
        blank.setColor(Color.TRANSPARENT);
        blank.setSize(space, space);
        DividerConfig config = new DividerConfig();
        config.setDivider(blank);
        config.setShowTop(showTop);
        config.setShowBottom(showBottom);
        return new SimpleItemDecoration(config);
    }

    public static SimpleItemDecoration create(int space, boolean showTop, boolean showBottom) {
        return createSpaceDecoration(space, showTop, showBottom);
    }

    /**
     * Unlike the createDivider overloads that take a Context, the int here is a size in pixels,
     * not a drawable resource.
     */
    public static SimpleItemDecoration createDivider(int space, boolean showTop, boolean showBottom) {
        return createSpaceDecoration(space, showTop, showBottom);
    }
}
