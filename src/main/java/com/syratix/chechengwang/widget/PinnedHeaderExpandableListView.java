/*
 * Keeps a separate header view, created by the HeaderUpdateListener, drawn over the top of an
 * expandable list to show the group that owns the first visible row. Every scroll and layout runs
 * updatePinnedHeader, which finds that group and rebinds and re-measures the header only when the
 * group changes. It also shifts the header up when the next group's row would overlap it. The
 * header is never added as a child: it is measured and laid out by hand and drawn after the rows
 * in dispatchDraw. When clickable, touches that start on it are taken before the list sees them,
 * and a release on it acts as a group click.
 */
package com.syratix.chechengwang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * Expandable list whose current group header stays pinned at the top while that group's children
 * scroll under it; the next group's header pushes it up. The pinned view comes from
 * HeaderUpdateListener.createGroupHeader() and is bound with bindGroupTag(). A tap on the pinned
 * header counts as a click on its group when the group click listener was set as such.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private HeaderUpdateListener headerUpdateListener;
    private OnGroupClickListener groupClickListener;
    private boolean headerClickable;
    private View headerView;
    private int headerWidth;
    private int headerHeight;
    /**
     * Group the header is currently bound to, or -1 when nothing is pinned; -1 also forces the
     * next update to rebind and re-measure.
     */
    private int pinnedGroup = -1;
    /**
     * True while the current gesture began on the pinned header, so its moves and release are kept
     * from the list.
     */
    private boolean touchOnHeader;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFadingEdgeLength(0);
        // The list listens to its own scrolling so the pinned header follows every scroll step.
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(HeaderUpdateListener listener) {
        headerUpdateListener = listener;
        // Clearing the listener also drops the header, so dispatchDraw and touch handling stop
        // using it.
        if (listener == null) {
            headerView = null;
            headerWidth = headerHeight = 0;
            return;
        }
        headerView = listener.createGroupHeader();
        // A new header has not been bound yet, so the group is reset to make the next update bind
        // it.
        pinnedGroup = -1;
        requestLayout();
    }

    public void setOnGroupClickListener(OnGroupClickListener listener, boolean headerClickable) {
        this.groupClickListener = listener;
        this.headerClickable = headerClickable;
        super.setOnGroupClickListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not a child, so it is measured here by hand after the list itself.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(lp);
        }
        int widthSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        // A positive fixed height is used exactly; otherwise the header is measured unbounded and
        // takes its natural height.
        int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            int top = headerView.getTop();
            headerView.layout(getPaddingLeft(), top, getPaddingLeft() + headerWidth, top + headerHeight);
            // Resetting the group makes updatePinnedHeader rebind and re-measure the header on
            // every layout pass, not only when the group changes.
            pinnedGroup = -1;
            updatePinnedHeader();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null && pinnedGroup >= 0 && getChildCount() > 0) {
            // Drawn after the rows so it sits on top of them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    private void updatePinnedHeader() {
        if (headerView == null || getExpandableListAdapter() == null || getChildCount() == 0) {
            pinnedGroup = -1;
            return;
        }
        int firstVisible = getFirstVisiblePosition();
        // The group of the first visible flat row is the one to pin. A negative group means that
        // row belongs to no group.
        int group = getPackedPositionGroup(getExpandableListPosition(firstVisible));
        if (group < 0) {
            pinnedGroup = -1;
            return;
        }
        if (group != pinnedGroup && headerUpdateListener != null) {
            headerUpdateListener.bindGroupTag(headerView, group);
            measureChild(headerView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
        pinnedGroup = group;
        // When the next group's row reaches the pinned header, the header moves up with it.
        int offset = 0;
        // Flat position of the next group's row, or -1 when the pinned group is the last one.
        // Subtracting firstVisible turns it into a child index, which is valid only while that row
        // is on screen.
        int nextGroupPosition = group + 1 < getExpandableListAdapter().getGroupCount()
                ? getFlatListPosition(getPackedPositionForGroup(group + 1)) : -1;
        int nextIndex = nextGroupPosition - firstVisible;
        if (nextGroupPosition >= 0 && nextIndex >= 0 && nextIndex < getChildCount()) {
            int nextTop = getChildAt(nextIndex).getTop();
            // Example: a header 60px tall and a next-group row top at 40 give an offset of -20, so
            // the header spans -20 to 40 and its bottom meets that row.
            if (nextTop < headerHeight) {
                offset = nextTop - headerHeight;
            }
        }
        headerView.layout(getPaddingLeft(), offset, getPaddingLeft() + headerWidth, offset + headerHeight);
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            updatePinnedHeader();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (headerView != null && pinnedGroup >= 0 && headerClickable) {
            // Only the vertical span is tested, using the header's current, possibly shifted,
            // position.
            boolean inHeader = ev.getY() >= headerView.getTop() && ev.getY() <= headerView.getBottom();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchOnHeader = inHeader;
                    if (inHeader) {
                        // Consuming the down event keeps the list from starting its own press or
                        // scroll under the header.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchOnHeader) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchOnHeader) {
                        touchOnHeader = false;
                        // A click fires only if the finger is still over the header on release;
                        // the gesture is consumed either way.
                        if (inHeader) {
                            clickPinnedGroup();
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchOnHeader = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void clickPinnedGroup() {
        // If the listener returns true the click is handled. Otherwise the group toggles between
        // expanded and collapsed and is selected.
        boolean handled = groupClickListener != null
                && groupClickListener.onGroupClick(this, headerView, pinnedGroup, getExpandableListAdapter().getGroupId(pinnedGroup));
        if (!handled) {
            if (isGroupExpanded(pinnedGroup)) {
                collapseGroup(pinnedGroup);
            } else {
                expandGroup(pinnedGroup);
            }
            setSelectedGroup(pinnedGroup);
        }
    }

    public interface HeaderUpdateListener {
        View createGroupHeader();

        void bindGroupTag(View header, int groupPosition);
    }
}
