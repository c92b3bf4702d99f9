/*
 * Renders each configuration group as a title above a nested vertical list of
 * CompareConfigChildAdapter rows built from that group's children.
 */
package com.syratix.chechengwang.view.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CompareV2ViewEntity;
import com.syratix.chechengwang.cache.DividerUtil;

import java.util.List;

public class CompareConfigAdapter extends BaseQuickAdapter<CompareV2ViewEntity.CompareDiffNum, BaseViewHolder> {

    public CompareConfigAdapter(List<CompareV2ViewEntity.CompareDiffNum> data) {
        super(R.layout.item_compare_v2_config, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompareV2ViewEntity.CompareDiffNum item) {
        helper.setText(R.id.tv_title,item.getTitle());

        RecyclerView recyclerView= helper.getView(R.id.rv);

        // A fresh layout manager and child adapter are set on every bind, so a recycled row always
        // shows the current group's children.
        recyclerView.setLayoutManager(new LinearLayoutManager(helper.getConvertView().getContext()));
        recyclerView.setAdapter(new CompareConfigChildAdapter(item.getChildren()));

        // 10dp converted to pixels for the current screen, e.g. 30px on a display with density 3.
        int decorationSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, helper.getConvertView().getContext().getResources().getDisplayMetrics());
        RecyclerView.ItemDecoration dividerUtil=DividerUtil.create(decorationSize,false,false);

        // Recycled rows keep their decorations, so adding one only when none exists stops dividers
        // from stacking on each rebind.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(dividerUtil);
        }
    }
}
