/*
 * Shows strings as rows and marks the row equal to the selected value through the TextView's
 * selected state, which the row layout can style.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;

import java.util.List;

public class SimpleStringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    private String selectedValue;

    public SimpleStringAdapter(List<String> data) {
        super(R.layout.item_simple_string, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.tv);
        textView.setText(item);
        // Every row sets selected explicitly because recycled rows keep their old state. Until a
        // value is set, no row matches.
        if (item.equals(selectedValue)) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }
    }


    /**
     * Affects only rows bound afterwards, so visible rows need a notify call to refresh.
     */
    public void setSelectedValue(String value) {
        this.selectedValue = value;
    }
}
