/*
 * Fills the location text view of each item_location row with the name of the matching Area, one
 * row per list entry.
 */
package com.syratix.chechengwang.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.db.Area;

import java.util.List;

public class LocationAdapter extends BaseQuickAdapter<Area, BaseViewHolder> {

    public LocationAdapter(List<Area> data) {
        super(R.layout.item_location, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Area item) {
        holder.setText(R.id.location, item.getName());
    }
}
