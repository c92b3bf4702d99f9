/*
 * Binds each comparison line to a CompareLineView, passing the left and right values as text plus
 * each side's share of their sum as a fraction.
 */
package com.syratix.chechengwang.view.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CompareV2ViewEntity;
import com.syratix.chechengwang.widget.CompareLineView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class CompareConfigChildAdapter extends BaseQuickAdapter<CompareV2ViewEntity.CompareDiffNumChild, BaseViewHolder> {
    public CompareConfigChildAdapter(List<CompareV2ViewEntity.CompareDiffNumChild> data) {
        super(R.layout.item_compare_v2_config_child, data);
    }

    /**
     * Returns true only when the whole string parses as an int; decimals such as "2.5" or numbers
     * beyond int range return false.
     */
    private boolean isInteger(String s){

        boolean flag =false;
        try{
            Integer.parseInt(s);
            flag =true;
        }catch(NumberFormatException e){
            flag =false;
        }
        return flag;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompareV2ViewEntity.CompareDiffNumChild item) {
        CompareLineView compareView = (CompareLineView) helper.getView(R.id.compareView);

        String name = item.getName();
        // Empty or null values are shown as "0".
        String leftValue = TextUtils.isEmpty(item.getLeft()) ? "0" : item.getLeft();
        String rightValue = TextUtils.isEmpty(item.getRight()) ? "0" : item.getRight();
        int left=-1;
        int right=-1;
        // Zero, non-integer and empty values leave the side at -1, which keeps the default even
        // split of 0.5 each.
        if (isInteger(leftValue) && !leftValue.equals("0")) {
            left=Integer.parseInt(leftValue);
        }
        if (isInteger(rightValue) && !rightValue.equals("0")) {
            right=Integer.parseInt(rightValue);
        }
        float leftResult=0.5f;
        float rightResult=0.5f;
        if (left!=-1 && right!=-1){
            // The left share is left/(left+right) floored to two decimals and the right takes the
            // rest: 3 and 1 give 0.75 and 0.25; 1 and 2 give 0.33 and about 0.67.
            leftResult = BigDecimal.valueOf(left)
                    .divide(BigDecimal.valueOf(left).add(BigDecimal.valueOf(right)), 2, RoundingMode.FLOOR)
                    .floatValue();
            rightResult=1-leftResult;
        }
        compareView.setData(name,  leftValue, rightValue,  leftResult, rightResult);
    }
}
