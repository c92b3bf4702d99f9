/*
 * Shows each SearchKey's name in an item_key row; the base quick adapter inflates the layout and
 * calls convert once per bound position.
 */
package com.syratix.chechengwang.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.SearchKey;

import java.util.List;

public class SearchKeyAdapter extends BaseQuickAdapter<SearchKey, BaseViewHolder> {

    public SearchKeyAdapter(List<SearchKey> data) {
        super(R.layout.item_key, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchKey item) {
        helper.setText(R.id.key,item.getName());
    }
}
