// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry here): tap detection on a RecyclerView's rows.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Added with {@code recyclerView.addOnItemTouchListener(...)} to a RecyclerView whose adapter is
 * a {@link BaseQuickAdapter}. A tap on a data row is reported with the row's data position
 * (header not counted): as a child click when it lands on a view registered with
 * {@link BaseViewHolder#addOnClickListener(int)}, otherwise as an item click. Touches are never
 * consumed, so the rows' own listeners still work.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    /** The adapter of the tap being reported. */
    protected BaseQuickAdapter baseQuickAdapter;

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv || gestureDetector == null) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    dispatchTap(e);
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void dispatchTap(MotionEvent e) {
        if (!(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        if (!(holder instanceof BaseViewHolder) || BaseQuickAdapter.isFixedViewType(holder.getItemViewType())) {
            return;
        }
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int position = adapterPosition - adapter.getHeaderLayoutCount();
        // The innermost registered view under the tap wins, so a registered row container does
        // not hide registered buttons inside it.
        View hit = null;
        for (Integer id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View view = ((BaseViewHolder) holder).getView(id);
            if (view != null && view.isShown() && view.isEnabled() && contains(view, e)
                    && (hit == null || isAncestor(hit, view))) {
                hit = view;
            }
        }
        baseQuickAdapter = adapter;
        if (hit != null) {
            onItemChildClick(adapter, hit, position);
        } else {
            onItemClick(adapter, child, position);
        }
    }

    private boolean contains(View view, MotionEvent e) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        recyclerView.offsetDescendantRectToMyCoords(view, rect);
        return rect.contains((int) e.getX(), (int) e.getY());
    }

    private static boolean isAncestor(View ancestor, View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
