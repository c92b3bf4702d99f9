/*
 * Works in two passes over the RecyclerView. getItemOffsets leaves a header-sized gap before each
 * item whose header id differs from the previous item's, and onDrawOver paints header views into
 * those gaps after the items are drawn. The first usable visible child always gets its group's
 * header, pinned at the list's start padding and pushed back by the next group's header once they
 * meet. Header views are created, bound, measured and laid out through the adapter once per header
 * id and then cached, so a cached header keeps its bound content until invalidateHeaders.
 */
package com.syratix.commonlib.headersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws each group's header before the group's first item, and keeps the header of the first
 * visible group stuck at the start of the list until the next header pushes it away. Headers go
 * above items in a vertical list and to their left in a horizontal one. Header views are made
 * once per header id; invalidateHeaders drops them after the data changed.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter adapter;
    private final LongSparseArray<View> headers = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    public void invalidateHeaders() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Only the first item of a group gets a gap, so items sharing a header id stay packed
        // together; items without an adapter position get none.
        if (position == RecyclerView.NO_POSITION || !hasNewHeader(position)) {
            return;
        }
        // This builds and caches the header the first time its group is seen, so the gap and the
        // drawn header share one size.
        View header = getHeader(parent, position);
        if (isVertical(parent)) {
            outRect.top = header.getHeight();
        } else {
            outRect.left = header.getWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        boolean vertical = isVertical(parent);
        int childCount = parent.getChildCount();
        boolean stickyDrawn = false;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children with no adapter position, or one at or past the adapter's count, are
            // skipped before getHeaderId is asked about them.
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
                continue;
            }
            // The first usable child is treated as sticky even when its group started above the
            // screen; each later child is handled only if it starts a new group.
            boolean sticky = !stickyDrawn;
            if (!sticky && !hasNewHeader(position)) {
                continue;
            }
            // The sticky slot is used up even when the first child has a negative id, so no sticky
            // header is drawn then.
            stickyDrawn = true;
            if (adapter.getHeaderId(position) < 0) {
                continue;
            }
            View header = getHeader(parent, position);
            int size = vertical ? header.getHeight() : header.getWidth();
            // Without sticking, the header sits right before its child, in the gap getItemOffsets
            // made.
            int offset = (vertical ? child.getTop() : child.getLeft()) - size;
            if (sticky) {
                // Example, vertical list, padding 0, header height 40: a first child at top -100
                // gives offset max(0, -140) = 0; if the next group's header starts at 25, then 25
                // < 0 + 40, so the offset becomes -15 and the sticky header slides out.
                offset = Math.max(vertical ? parent.getPaddingTop() : parent.getPaddingLeft(), offset);
                int next = nextHeaderStart(parent, i + 1, vertical);
                if (next != Integer.MIN_VALUE && next < offset + size) {
                    offset = next - size;
                }
            }
            // The header was laid out at (0, 0), so the translation alone places it, starting at
            // the list's padding on the cross axis; restore undoes it before the next header.
            canvas.save();
            if (vertical) {
                canvas.translate(parent.getPaddingLeft(), offset);
            } else {
                canvas.translate(offset, parent.getPaddingTop());
            }
            header.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Where the next header after child index from starts, or Integer.MIN_VALUE if none is shown.
     */
    private int nextHeaderStart(RecyclerView parent, int from, boolean vertical) {
        // Scans forward from the child after the sticky one and stops at the first child that
        // starts a new group.
        for (int i = from; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && hasNewHeader(position)) {
                View header = getHeader(parent, position);
                return vertical ? child.getTop() - header.getHeight() : child.getLeft() - header.getWidth();
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Example: ids [3, 3, 5, -1] give true at positions 0 and 2 only; negative ids never start a
     * group.
     */
    private boolean hasNewHeader(int position) {
        long id = adapter.getHeaderId(position);
        if (id < 0) {
            return false;
        }
        return position == 0 || adapter.getHeaderId(position - 1) != id;
    }

    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View header = headers.get(id);
        if (header != null) {
            return header;
        }
        // On a cache miss the adapter creates and binds a holder for this position; the view is
        // never attached to the list, so it must be measured and laid out here before it can be
        // drawn.
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
        adapter.onBindHeaderViewHolder(holder, position);
        header = holder.itemView;
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int width = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width;
        int height = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height;
        int widthSpec;
        int heightSpec;
        if (isVertical(parent)) {
            // In a vertical list the header gets the list's full width exactly and an unbounded
            // height, so its height wraps its content; a horizontal list swaps the axes.
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
        }
        // getChildMeasureSpec takes off the list's padding and applies the header's own layout
        // params, or WRAP_CONTENT when it has none.
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), height);
        header.measure(childWidth, childHeight);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        headers.put(id, header);
        return header;
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any layout manager that is not a LinearLayoutManager is treated as vertical.
        return !(manager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL;
    }
}
