/*
 * Reads the visible item range from the RecyclerView's LinearLayoutManager into startPosition and
 * endPosition. Measures and draws one dot per adapter item and highlights the dots in that range.
 * setRecyclerView adds a scroll listener and an adapter observer, so scrolling and data changes
 * both call refreshPosition. refreshPosition also requests a new layout, because the item count
 * sets the width.
 */
package com.syratix.chechengwang.widget.pageIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots, one per item of a horizontal RecyclerView; the dots of the items in view are
 * highlighted. getStartPosition()/getEndPosition() give the first and last item in view as of the
 * last refreshPosition(), which the list's scrolling also triggers.
 */
public class CirclePageIndicator extends View {

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Inclusive range of highlighted dots; both start at 0.
     */
    private int startPosition;
    private int endPosition;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Posted instead of run at once, so the positions are read on a later pass of the
            // message loop than the change itself.
            post(new Runnable() {
                @Override
                public void run() {
                    refreshPosition();
                }
            });
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Insertions, removals and moves all take the same refresh path as a full change.
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        normalPaint.setColor(0xffdddddd);
        selectedPaint.setColor(0xff447ff5);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Detaches from the previous list so that list no longer drives this indicator.
        if (this.recyclerView != null && scrollListener != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        if (this.recyclerView != null && this.recyclerView.getAdapter() != null) {
            this.recyclerView.getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        this.recyclerView = recyclerView;
        // The observer goes only on the adapter present now, so set the adapter before this call;
        // recyclerView must not be null.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().registerAdapterDataObserver(dataObserver);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                refreshPosition();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        refreshPosition();
    }

    public void refreshPosition() {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Prefers fully visible items and falls back to partly visible ones when none is fully
            // visible, e.g. an item wider than the list.
            int first = manager.findFirstCompletelyVisibleItemPosition();
            int last = manager.findLastCompletelyVisibleItemPosition();
            if (first == RecyclerView.NO_POSITION) {
                first = manager.findFirstVisibleItemPosition();
            }
            if (last == RecyclerView.NO_POSITION) {
                last = manager.findLastVisibleItemPosition();
            }
            // NO_POSITION is -1, so an empty list gives 0..0; the end is never before the start.
            startPosition = Math.max(0, first);
            endPosition = Math.max(startPosition, last);
        }
        // Runs even without a LinearLayoutManager, so a changed item count still resizes the view.
        requestLayout();
        invalidate();
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    private int count() {
        return recyclerView == null || recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        // Example: 4 items, 3 dp radius and 6 dp spacing give 4*6 + 3*6 = 42 dp, plus padding.
        int width = (int) Math.ceil(count * radius * 2 + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        float total = count * radius * 2 + (count - 1) * spacing;
        // Centres the row in the padded area and starts at the first dot's centre, one radius in.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i >= startPosition && i <= endPosition ? selectedPaint : normalPaint);
            x += radius * 2 + spacing;
        }
    }
}
