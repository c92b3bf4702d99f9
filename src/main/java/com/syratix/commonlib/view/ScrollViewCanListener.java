/*
 * Forwards each scroll position change to a single listener, after the ScrollView itself has
 * handled it.
 */
package com.syratix.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll to its listener.
 */
public class ScrollViewCanListener extends ScrollView {
    /**
     * Holds at most one listener. A new one replaces the old, and null stops the reports.
     */
    private ScrollViewListener scrollViewListener;

    public ScrollViewCanListener(Context context) {
        super(context);
    }

    public ScrollViewCanListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewCanListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Runs first, so the listener sees the view already at its new offsets.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            // Passes the view itself with the new and old x and y offsets in pixels.
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollViewCanListener scrollView, int x, int y, int oldX, int oldY);
    }
}
