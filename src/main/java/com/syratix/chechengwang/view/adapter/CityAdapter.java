/*
 * Shows each Area's name in the city text view of the item_city row, one row per list entry.
 */
package com.syratix.chechengwang.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.db.Area;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter<Area, BaseViewHolder> {
    public CityAdapter(List<Area> data) {
        super(R.layout.item_city, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Area item) {
        holder.setText(R.id.city, item.getName());
    }
}
