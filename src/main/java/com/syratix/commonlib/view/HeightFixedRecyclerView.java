/*
 * Measures a RecyclerView with an effectively unbounded height, so it lays out all its items
 * instead of scrolling itself.
 */
package com.syratix.commonlib.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView as tall as all its items, for use inside a scrolling parent.
 */
public class HeightFixedRecyclerView extends RecyclerView {

    public HeightFixedRecyclerView(Context context) {
        super(context);
    }

    public HeightFixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightFixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // MeasureSpec keeps the mode in the top two bits, so MAX_VALUE shifted right by two is the
        // largest size that fits. AT_MOST lets the content pick its height below that.
        int expandedHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandedHeight);
    }
}
