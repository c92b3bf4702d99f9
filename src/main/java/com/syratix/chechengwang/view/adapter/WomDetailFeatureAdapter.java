/*
 * Binds each content section of a word-of-mouth detail into a feature row: a bulleted category
 * name as the heading, with the content text below it.
 */
package com.syratix.chechengwang.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.response.WOMDetailResp;

import java.util.List;

public class WomDetailFeatureAdapter extends BaseQuickAdapter<WOMDetailResp.ContentBean, BaseViewHolder> {
    public WomDetailFeatureAdapter(List<WOMDetailResp.ContentBean> data) {
        super(R.layout.item_feature, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WOMDetailResp.ContentBean item) {
        // A middle dot and a space come first, so the category "Space" shows as "· Space".
        helper.setText(R.id.feature_title, "· " + item.getCategory_name());
        helper.setText(R.id.feature, item.getContent());
    }
}
