/*
 * Wraps children into rows in two passes that must agree. onMeasure sums each row's width and
 * tallest child, counting child margins, and ends the row when the next child would pass the width
 * left after padding and rightMargin. onLayout repeats that walk on the final width to place the
 * children. Gone children take no space.
 */
package com.syratix.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit. Children keep their own margins; setRightMaign keeps space free at the right edge and
 * setTopMargin puts space above every row but the first.
 */
public class AutoResizeMarginLayout extends ViewGroup {
    /**
     * Space kept free at the right edge. It is taken off the usable row width and added back to
     * the measured width.
     */
    private int rightMargin;
    private int topMargin;

    public AutoResizeMarginLayout(Context context) {
        super(context);
    }

    public AutoResizeMarginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeMarginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRightMaign(int rightMargin) {
        this.rightMargin = rightMargin;
        requestLayout();
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() - rightMargin;
        // With no width limit, every child stays on one row.
        boolean bounded = widthMode != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int height = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChildWithMargins removes padding and the child's own margins from the parent
            // spec, but not rightMargin.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // lineWidth > 0 keeps at least one child per row, so a child wider than the row gets a
            // row of its own. For example, with 300 available and children 120, 120, 120: 240
            // fits, 360 does not, so the third starts row two.
            if (bounded && lineWidth > 0 && lineWidth + childWidth > available) {
                height += lineHeight + (firstLine ? 0 : topMargin);
                widest = Math.max(widest, lineWidth);
                firstLine = false;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last row, which the loop never does. With no visible children, only padding
        // and rightMargin remain.
        if (lineWidth > 0) {
            height += lineHeight + (firstLine ? 0 : topMargin);
            widest = Math.max(widest, lineWidth);
        }
        int width = widest + getPaddingLeft() + getPaddingRight() + rightMargin;
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize caps each size at an AT_MOST limit and takes the given size under EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight() - rightMargin;
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // Same break rule as onMeasure, so the rows match the measured height; here it applies
            // to the final width given to onLayout.
            if (x > 0 && x + childWidth > available) {
                y += lineHeight + topMargin;
                x = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x + params.leftMargin;
            int top = y + params.topMargin;
            // Margins only shift the child; its bounds are its measured size.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // The casts to MarginLayoutParams in both passes depend on this check and the generators
        // below.
        return params instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof MarginLayoutParams
                ? new MarginLayoutParams((MarginLayoutParams) params) : new MarginLayoutParams(params);
    }
}
