/*
 * Reserves space for list dividers and paints them, with a DividerHelper choosing the divider for
 * each adapter position. getItemOffsets and onDraw both go through dividerAfter and dividerBefore,
 * which apply the last-item and first-item rules before asking the helper, so the space reserved
 * and the line painted agree. Thickness comes from size and direction from isVertical, which both
 * methods call on every pass.
 */
package com.syratix.commonlib.view.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syratix.chechengwang.view.decoration.DividerConfig;

/**
 * Draws the dividers a DividerHelper chooses: after each item, and before the first and after
 * the last only when the helper says so. Dividers are as thick as their drawable (at least one
 * pixel) and run across the list, between items of a vertical list and beside items of a
 * horizontal one.
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    private final DividerHelper helper;

    public SimpleItemDecoration(DividerHelper helper) {
        this.helper = helper;
    }

    /**
     * One divider for every item: the config's drawable, or a thin grey line.
     */
    public SimpleItemDecoration(DividerConfig config) {
        // Read once here. The helper returns this same instance for every position, so onDraw must
        // reset its bounds before each draw.
        final Drawable divider = config.getDivider() != null ? config.getDivider() : new ColorDrawable(DEFAULT_COLOR);
        helper = new DividerHelper() {
            @Override
            public Drawable getDivider(int position, RecyclerView parent) {
                return divider;
            }
        };
        helper.setShowTop(config.isShowTop());
        helper.setShowBottom(config.isShowBottom());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION, for instance for a view whose item was removed, leaves outRect at zero, so
        // that view takes no divider space.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean vertical = isVertical(parent);
        // RecyclerView places this space outside the item's margins, which is why onDraw adds the
        // margin to find the divider's edge.
        Drawable after = dividerAfter(position, state.getItemCount(), parent);
        if (after != null) {
            if (vertical) {
                outRect.bottom = size(after, true);
            } else {
                outRect.right = size(after, false);
            }
        }
        // Only position 0, and only with showTop set, gets a leading offset. Top or left stays
        // zero for every other item.
        Drawable before = dividerBefore(position, parent);
        if (before != null) {
            if (vertical) {
                outRect.top = size(before, true);
            } else {
                outRect.left = size(before, false);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = isVertical(parent);
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            Drawable after = dividerAfter(position, count, parent);
            if (after != null) {
                if (vertical) {
                    // Translation is added so the divider follows its item during animations. For
                    // example, bottom 200, bottomMargin 8, no translation and a 1-pixel divider
                    // give bounds from 208 to 209.
                    int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                    after.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size(after, true));
                } else {
                    int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                    after.setBounds(left, parent.getPaddingTop(), left + size(after, false), parent.getHeight() - parent.getPaddingBottom());
                }
                after.draw(canvas);
            }
            Drawable before = dividerBefore(position, parent);
            if (before != null) {
                if (vertical) {
                    // The leading divider ends where the top margin begins and grows upward. For
                    // example, top 100, topMargin 8 and size 1 give bounds from 91 to 92.
                    int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                    before.setBounds(parent.getPaddingLeft(), bottom - size(before, true), parent.getWidth() - parent.getPaddingRight(), bottom);
                } else {
                    int right = child.getLeft() - params.leftMargin + Math.round(child.getTranslationX());
                    before.setBounds(right - size(before, false), parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
                }
                before.draw(canvas);
            }
        }
    }

    private Drawable dividerAfter(int position, int count, RecyclerView parent) {
        // position >= count - 1 marks the last item. With 5 items, position 4 gets a divider only
        // when showBottom is set.
        if (position >= count - 1 && !helper.isShowBottom()) {
            return null;
        }
        return helper.getDivider(position, parent);
    }

    private Drawable dividerBefore(int position, RecyclerView parent) {
        if (position != 0 || !helper.isShowTop()) {
            return null;
        }
        return helper.getDivider(position, parent);
    }

    private static int size(Drawable divider, boolean vertical) {
        int size = vertical ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // A ColorDrawable reports -1 as its intrinsic size, so the default grey line comes out 1
        // pixel thick.
        return size > 0 ? size : 1;
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any manager that is not a LinearLayoutManager, including none at all, is treated as
        // vertical. GridLayoutManager extends LinearLayoutManager, so it uses its own orientation.
        return !(manager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL;
    }
}
