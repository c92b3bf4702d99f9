/*
 * Builds a table that scrolls both ways from a BaseSectionAdapter, addressed by column and
 * section. Column 0, section 0 is the fixed corner, and column 0's other sections form the top
 * row. Each later column becomes one vertical row holding its section 0 cell and a horizontal
 * strip of its other sections. Every horizontal strip, including the top row, is in the shared
 * strips set; syncListener replays a scroll of any of them on the rest and records the first
 * visible position and offset, so rows that bind or attach later are aligned to it. The syncing
 * flag stops replayed scrolls from being replayed again.
 */
package com.syratix.chechengwang.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A table that scrolls both ways with a fixed top row and a fixed left column, fed by a
 * BaseSectionAdapter. The top row shows column 0; the content list shows columns 1.. as rows,
 * each with its fixed left cell (section 0) and a horizontal strip of the other sections. All
 * strips and the top row scroll sideways together.
 */
public class ScrollablePanel extends FrameLayout {

    private final FrameLayout cornerContainer;
    private final RecyclerView headerRecyclerView;
    private final RecyclerView contentRecyclerView;
    /**
     * Horizontal lists that must scroll together: the top row always, plus each row's strip while
     * its row is attached.
     */
    private final Set<RecyclerView> strips = new HashSet<>();
    private BaseSectionAdapter panelAdapter;
    /**
     * Position and left edge of the first visible cell in the strip that last drove a scroll, used
     * to align strips that appear later. NO_POSITION means nothing has scrolled yet.
     */
    private int firstPosition = RecyclerView.NO_POSITION;
    private int firstOffset;
    /**
     * Raised while this class scrolls strips itself, so the scroll callbacks those calls cause are
     * not passed on again.
     */
    private boolean syncing;

    private final RecyclerView.OnScrollListener syncListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Vertical-only or replayed scrolls are ignored; otherwise each other strip moves by
            // the same dx.
            if (syncing || dx == 0) {
                return;
            }
            syncing = true;
            for (RecyclerView strip : strips) {
                if (strip != recyclerView) {
                    strip.scrollBy(dx, 0);
                }
            }
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            firstPosition = manager.findFirstVisibleItemPosition();
            View first = manager.findViewByPosition(firstPosition);
            // Recording the leading cell's left edge (zero or negative when partly scrolled off)
            // lets alignStrip restore the exact pixel position, not just the item.
            firstOffset = first == null ? 0 : first.getLeft();
            syncing = false;
        }
    };

    /**
     * A strip being dragged stops the others' flings, so only one drives the shared scroll.
     */
    private final RecyclerView.OnItemTouchListener stopOthersListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Returning false leaves the gesture to the strip; this only halts momentum in the
            // others at the start of a touch.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                for (RecyclerView strip : strips) {
                    if (strip != rv) {
                        strip.stopScroll();
                    }
                }
            }
            return false;
        }
    };

    public ScrollablePanel(Context context) {
        this(context, null);
    }

    public ScrollablePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollablePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout topRow = new LinearLayout(context);
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        cornerContainer = new FrameLayout(context);
        topRow.addView(cornerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerRecyclerView = createStrip(context);
        // The top row is a strip too, so it scrolls with the rows and is kept in the set across
        // adapter changes.
        strips.add(headerRecyclerView);
        topRow.addView(headerRecyclerView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(topRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentRecyclerView = new RecyclerView(context);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        root.addView(contentRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private RecyclerView createStrip(Context context) {
        RecyclerView strip = new RecyclerView(context);
        strip.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Each strip gets both listeners, so any strip can both drive and follow the shared
        // scroll.
        strip.setHasFixedSize(true);
        strip.addOnScrollListener(syncListener);
        strip.addOnItemTouchListener(stopOthersListener);
        return strip;
    }

    public RecyclerView getContentRecyclerView() {
        return contentRecyclerView;
    }

    public void setPanelAdapter(BaseSectionAdapter adapter) {
        this.panelAdapter = adapter;
        // Row strips from the previous adapter are dropped and the saved scroll position is reset,
        // so new rows start at the beginning.
        strips.clear();
        strips.add(headerRecyclerView);
        firstPosition = RecyclerView.NO_POSITION;
        firstOffset = 0;
        cornerContainer.removeAllViews();
        headerRecyclerView.setAdapter(new StripAdapter(0));
        contentRecyclerView.setAdapter(new ContentAdapter());
        // Cells read the adapter's data lazily, so data set after this call shows on the next
        // layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the rebuild runs after the current message, once the caller has had a
                // chance to fill the adapter's data.
                notifyDataChanged();
            }
        });
    }

    /**
     * Rebuilds the table from the panel adapter's current data.
     */
    public void notifyDataChanged() {
        if (panelAdapter == null) {
            return;
        }
        cornerContainer.removeAllViews();
        // The corner is column 0, section 0, and is only built when the adapter has at least one
        // column and one section.
        if (panelAdapter.getColumnCount() > 0 && panelAdapter.getSectionCount() > 0) {
            RecyclerView.ViewHolder corner = panelAdapter.createCellViewHolder(cornerContainer, panelAdapter.getViewType(0, 0));
            panelAdapter.bindViewHolder(corner, 0, 0);
            cornerContainer.addView(corner.itemView);
        }
        if (headerRecyclerView.getAdapter() != null) {
            headerRecyclerView.getAdapter().notifyDataSetChanged();
        }
        if (contentRecyclerView.getAdapter() != null) {
            contentRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void alignStrip(RecyclerView strip) {
        if (firstPosition != RecyclerView.NO_POSITION) {
            // syncing is raised so that a scroll callback from this strip during the call is not
            // replayed on the others.
            syncing = true;
            ((LinearLayoutManager) strip.getLayoutManager()).scrollToPositionWithOffset(firstPosition, firstOffset);
            syncing = false;
        }
    }

    /**
     * The sections 1.. of one column.
     */
    private class StripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int column;

        StripAdapter(int column) {
            this.column = column;
        }

        void setColumn(int column) {
            this.column = column;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Strip position p shows section p + 1, since section 0 is the fixed left cell.
            return panelAdapter.getViewType(column, position + 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return panelAdapter.createCellViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            panelAdapter.bindViewHolder(holder, column, position + 1);
        }

        @Override
        public int getItemCount() {
            // One item per section after the first: with 5 sections a strip holds 4 cells,
            // sections 1 to 4. With no columns it is empty.
            return panelAdapter == null || panelAdapter.getColumnCount() == 0 ? 0 : Math.max(0, panelAdapter.getSectionCount() - 1);
        }
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final FrameLayout leftContainer;
        final RecyclerView strip;
        RecyclerView.ViewHolder leftCell;
        /**
         * View type of leftCell, -1 before any cell exists, so a row reused for a column that
         * needs another type builds a new cell.
         */
        int leftType = -1;

        RowHolder(LinearLayout itemView, FrameLayout leftContainer, RecyclerView strip) {
            super(itemView);
            this.leftContainer = leftContainer;
            this.strip = strip;
        }
    }

    /**
     * Rows for columns 1..: the fixed left cell and a horizontal strip of sections.
     */
    private class ContentAdapter extends RecyclerView.Adapter<RowHolder> {

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            FrameLayout left = new FrameLayout(context);
            row.addView(left, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RecyclerView strip = createStrip(context);
            // The column is a placeholder until onBindViewHolder sets the real one.
            strip.setAdapter(new StripAdapter(0));
            row.addView(strip, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return new RowHolder(row, left, strip);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            // Row position p shows column p + 1, because column 0 is the top row.
            int column = position + 1;
            int leftType = panelAdapter.getViewType(column, 0);
            if (holder.leftCell == null || holder.leftType != leftType) {
                holder.leftContainer.removeAllViews();
                holder.leftCell = panelAdapter.createCellViewHolder(holder.leftContainer, leftType);
                holder.leftType = leftType;
                holder.leftContainer.addView(holder.leftCell.itemView);
            }
            panelAdapter.bindViewHolder(holder.leftCell, column, 0);
            ((StripAdapter) holder.strip.getAdapter()).setColumn(column);
            alignStrip(holder.strip);
        }

        @Override
        public void onViewAttachedToWindow(RowHolder holder) {
            // A row's strip joins the set only while attached. It is aligned on attach because
            // other strips may have scrolled while it was off screen.
            strips.add(holder.strip);
            alignStrip(holder.strip);
        }

        @Override
        public void onViewDetachedFromWindow(RowHolder holder) {
            strips.remove(holder.strip);
        }

        @Override
        public int getItemCount() {
            // One row per column after the first: 4 columns give 3 rows, columns 1 to 3.
            return panelAdapter == null ? 0 : Math.max(0, panelAdapter.getColumnCount() - 1);
        }
    }
}
