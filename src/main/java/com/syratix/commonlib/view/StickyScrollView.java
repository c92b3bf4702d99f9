/*
 * Keeps tagged headers pinned over the scrolling content. Each layout rebuilds the list of tagged
 * views, and each layout or scroll picks the view to pin and how far the next tagged view pushes
 * it up. dispatchDraw paints that view again at the visible top. dispatchTouchEvent moves touches
 * that start on the painted copy onto the real view.
 */
package com.syratix.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView whose children tagged "sticky" stay at its top once scrolled past, until the next
 * sticky view pushes them away. The stuck view is drawn over the content and receives the
 * touches made on it.
 */
public class StickyScrollView extends ScrollView {
    public static final String STICKY_TAG = "sticky";

    private final List<View> stickyViews = new ArrayList<>();
    private View currentlyStickingView;
    /**
     * Zero or negative: how far the next sticky view pushes the stuck one above the top.
     */
    private int stickyOffset;
    /**
     * Decided on ACTION_DOWN and kept for the whole gesture, so a drag that leaves the copy still
     * goes to the real view.
     */
    private boolean redirectTouches;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The sticky view now held at the top, or null while none has been scrolled past.
     */
    public View getCurrentlyStickingView() {
        return currentlyStickingView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        stickyViews.clear();
        if (getChildCount() > 0) {
            collectStickyViews(getChildAt(0));
        }
        updateStickyView();
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        updateStickyView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View view = currentlyStickingView;
        if (view == null) {
            return;
        }
        canvas.save();
        // The canvas is in content coordinates, so adding the scroll offset places the copy at the
        // visible top.
        canvas.translate(leftOf(view), getScrollY() + stickyOffset);
        canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = currentlyStickingView;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            redirectTouches = view != null
                    && event.getY() >= stickyOffset && event.getY() <= stickyOffset + view.getHeight()
                    && event.getX() >= leftOf(view) && event.getX() <= leftOf(view) + view.getWidth();
        }
        if (!redirectTouches || view == null) {
            return super.dispatchTouchEvent(event);
        }
        // Maps the touch from the copy to the same spot on the real view. With a real top of 500,
        // scroll 800 and offset 0, a touch at y 20 becomes -280, which is 500 - 800 + 20.
        float shift = topOf(view) - getScrollY() - stickyOffset;
        event.offsetLocation(0, shift);
        boolean handled = super.dispatchTouchEvent(event);
        // Undone because the caller still owns the event.
        event.offsetLocation(0, -shift);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            redirectTouches = false;
        }
        return handled;
    }

    private void collectStickyViews(View view) {
        if (STICKY_TAG.equals(view.getTag())) {
            stickyViews.add(view);
            // Returning here means sticky views nested inside another sticky view are not
            // collected.
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectStickyViews(group.getChildAt(i));
            }
        }
    }

    private void updateStickyView() {
        int scrollY = getScrollY();
        View stuck = null;
        int stuckTop = Integer.MIN_VALUE;
        int nextTop = Integer.MAX_VALUE;
        for (View view : stickyViews) {
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            int top = topOf(view) - scrollY;
            // Keeps the lowest view whose top has reached the visible top, and the nearest top
            // still below it.
            if (top <= 0) {
                if (top > stuckTop) {
                    stuck = view;
                    stuckTop = top;
                }
            } else if (top < nextTop) {
                nextTop = top;
            }
        }
        stickyOffset = 0;
        if (stuck != null && nextTop != Integer.MAX_VALUE) {
            // A stuck view 40px high with the next one 30px below the top gets offset -10, lifting
            // it by 10px. At 40px or more, the offset stays 0.
            stickyOffset = Math.min(0, nextTop - stuck.getHeight());
        }
        // Redraws on every update while a view is stuck, because the offset can change with each
        // scroll.
        if (stuck != currentlyStickingView || stuck != null) {
            currentlyStickingView = stuck;
            invalidate();
        }
    }

    /**
     * The view's top within the scrolled content.
     */
    private int topOf(View view) {
        int top = 0;
        View current = view;
        while (current != null && current != this) {
            // Sums getTop up to this view; the direct child's top is already in content
            // coordinates.
            top += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return top;
    }

    private int leftOf(View view) {
        int left = 0;
        View current = view;
        while (current != null && current != this) {
            left += current.getLeft();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return left;
    }
}
