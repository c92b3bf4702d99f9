/*
 * Lists candidate car models for comparison, each as one TextView showing series and model names
 * joined by a space.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CompareCarModelEntity;

import java.util.List;

public class CompareSelectAdapter extends BaseQuickAdapter<CompareCarModelEntity, BaseViewHolder> {

    public CompareSelectAdapter(List<CompareCarModelEntity> data) {
        super(R.layout.layout_compare_select, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CompareCarModelEntity item) {
        String name = item.getSeriesName() + " " + item.getModelName();
        TextView textView = holder.getView(R.id.tv);
        textView.setText(name);
        // The item's selected flag drives the view's selected state, so any state selector in the
        // layout can reflect the choice.
        textView.setSelected(item.isSelected());
    }
}
