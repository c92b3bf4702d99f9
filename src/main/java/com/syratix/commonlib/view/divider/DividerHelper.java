package com.syratix.commonlib.view.divider;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

/**
 * Chooses the divider drawn after each item of a list (null for none), and whether a divider
 * also goes before the first item and after the last one.
 */
public abstract class DividerHelper {
    private boolean showTop;
    private boolean showBottom;

    public abstract Drawable getDivider(int position, RecyclerView parent);

    public boolean isShowTop() {
        return showTop;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    public boolean isShowBottom() {
        return showBottom;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }
}
