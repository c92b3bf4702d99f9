/*
 * Fills one system-message row per item with a fixed name label, the add time, the title and the
 * content text.
 */
package com.syratix.chechengwang.view.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.SystemMsgInfo;

import java.util.List;

public class SystemMsgAdapter extends BaseQuickAdapter<SystemMsgInfo, BaseViewHolder> {

    public SystemMsgAdapter(List<SystemMsgInfo> data) {
        super(R.layout.item_system_msg,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMsgInfo item) {
        // The name view always shows the same literal label. When content is null or empty, a
        // fixed notice text is shown instead, so the message view is never left blank.
        helper.setText(R.id.tv_name, "示例资讯")
                .setText(R.id.tv_time,item.getAddtime())
                .setText(R.id.tv_title,item.getTitle())
                .setText(R.id.tv_msg, TextUtils.isEmpty(item.getContent())?"该评论已经删除":item.getContent());
    }
}
