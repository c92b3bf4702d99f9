/*
 * Shows car conditions as text chips and marks the chip whose index matches the selected
 * condition. setSelectedCondition has to be called before rows are bound, because convert reads
 * that condition's index on every row.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CarCondition;

import java.util.List;

public class CarConditionAdapter extends BaseQuickAdapter<CarCondition, BaseViewHolder> {
    private CarCondition selectedCondition;

    public CarConditionAdapter(List<CarCondition> data) {
        super(R.layout.item_discount_string, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarCondition item) {
        TextView textView = helper.getView(R.id.tv);
        textView.setText(item.getValue());

        // Matching uses getIndex, not object identity. Both branches set the state, so a recycled
        // chip never keeps an old selection.
        if (item.getIndex() == selectedCondition.getIndex()) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }
    }

    /**
     * Only stores the reference; rows already on screen change only when they are bound again.
     */
    public void setSelectedCondition(CarCondition condition) {
        selectedCondition = condition;
    }
}
