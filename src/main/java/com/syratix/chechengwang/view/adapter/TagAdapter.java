/*
 * Shows each SearchKey's name in an item_normal_tag row; the base quick adapter inflates the
 * layout and calls convert once per bound position.
 */
package com.syratix.chechengwang.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.SearchKey;

import java.util.List;

public class TagAdapter extends BaseQuickAdapter<SearchKey, BaseViewHolder> {

    public TagAdapter(List<SearchKey> data) {
        super(R.layout.item_normal_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchKey item) {
        helper.setText(R.id.tv,item.getName());
    }
}
