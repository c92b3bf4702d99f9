package com.syratix.chechengwang.view.decoration;

import android.graphics.drawable.Drawable;

/**
 * How a list divider is drawn: the divider drawable (null for the default line) and whether a
 * line also goes above the first and below the last item. By default only lines between items.
 */
public class DividerConfig {

    private Drawable divider;
    private boolean showTop;
    private boolean showBottom;

    public Drawable getDivider() {
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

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
