package com.syratix.chechengwang.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter of a ScrollablePanel table. A cell is addressed by its column (the table row shown
 * top to bottom, column 0 being the fixed top row) and its section (left to right, section 0
 * being the fixed left column). As a plain RecyclerView adapter it lists section 0.
 */
public abstract class BaseSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getColumnCount();

    public abstract int getSectionCount();

    public abstract int getViewType(int column, int section);

    public abstract RecyclerView.ViewHolder createCellViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int column, int section);

    @Override
    public int getItemCount() {
        return getColumnCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position, 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCellViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(holder, position, 0);
    }
}
