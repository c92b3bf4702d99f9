/*
 * Shows any item's toString in a simple text row and marks one chosen item as selected. The
 * comparison with the chosen item uses equals.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;

import java.util.List;

public class SelectableStringAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private T selectedItem;
    public SelectableStringAdapter(List<T> data) {
        super(R.layout.item_simple_string, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        TextView textView=helper.getView(R.id.tv);
        textView.setText(item.toString());

        // With no item chosen, equals(null) is false for every row, so nothing is selected.
        if (item.equals(selectedItem)){
            textView.setSelected(true);
        }else{
            textView.setSelected(false);
        }
    }

    /**
     * Only stores the choice; rows show it after they are rebound.
     */
    public void setSelectedItem(T item){
        selectedItem=item;
    }
}
