/*
 * Lets the first child act as a collapsible header once the layout has two or more children.
 * Interception decides whether a vertical drag belongs to the header; onTouchEvent then resizes
 * the header by each move's delta and snaps it on release. The header's full height is captured
 * the first time interception sees it laid out, and every resize is clamped between zero and that
 * height. Dragging down reopens it only when the listener reports the content is at its top.
 */
package com.syratix.chechengwang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that collapses as the user drags the content up
 * and expands again when the content is dragged down from its top (the listener says when the
 * content is at its top). On release the header settles fully open or closed.
 */
public class StickyLayout extends LinearLayout {

    private GiveUpTouchEventListener listener;
    private final int touchSlop;
    /**
     * Header's full height, -1 until first read during interception. Zero or less disables
     * resizing in onTouchEvent.
     */
    private int originalHeaderHeight = -1;
    private float lastY;
    private float downX;
    private float downY;

    public StickyLayout(Context context) {
        this(context, null);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(GiveUpTouchEventListener listener) {
        this.listener = listener;
    }

    private View header() {
        // With a single child there is no separate content, so that child is not treated as a
        // header.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int headerHeight() {
        View header = header();
        return header == null ? 0 : header.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View header = header();
        if (header == null) {
            return false;
        }
        if (originalHeaderHeight < 0 && header.getHeight() > 0) {
            originalHeaderHeight = header.getHeight();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // The drag is taken only once it passes the touch slop, moves more vertically than
                // horizontally, and the full height is known.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && originalHeaderHeight > 0) {
                    // An upward drag with any header still showing collapses it.
                    if (dy < 0 && headerHeight() > 0) {
                        lastY = ev.getY();
                        return true;
                    }
                    if (dy > 0 && headerHeight() < originalHeaderHeight && listener != null && listener.isListAtTop(ev)) {
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (header() == null || originalHeaderHeight <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Grows or shrinks the header by the finger's movement since the last event;
                // moving up 15px shrinks it by 15px.
                setHeaderHeight(headerHeight() + (int) (event.getY() - lastY));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer end: with a full height of 200, a height of 120 reopens to
                // 200, while 100 or less closes to 0.
                setHeaderHeight(headerHeight() > originalHeaderHeight / 2 ? originalHeaderHeight : 0);
                return true;
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        View header = header();
        height = Math.max(0, Math.min(originalHeaderHeight, height));
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Layout params are reassigned only when the height changes, since reassigning them
        // requests a new layout.
        if (params.height != height) {
            params.height = height;
            header.setLayoutParams(params);
        }
    }

    public interface GiveUpTouchEventListener {
        boolean isListAtTop(MotionEvent event);
    }
}
