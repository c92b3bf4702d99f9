/*
 * Binds each car model row with its name and formatted dealer and factory prices, and registers
 * child clicks for the ask, compare and calculator views. displayMode and compareList decide which
 * actions are available: the ask and compare views get a Boolean tag that records this, alongside
 * their color or enabled state. Mode 3 disables all three actions. In other modes, ask stays
 * available when the model has a dealer or the mode is 1, and compare is off for models already in
 * compareList.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CarModel;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.commonlib.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 参考车型列表
 */
public class CarModelAdapter extends BaseQuickAdapter<CarModel, BaseViewHolder> {

    private ArrayList<CompareCarModelEntity> compareList;
    /**
     * Starts at 1, the mode in which asking is always available.
     */
    private int displayMode = 1;

    public CarModelAdapter(List<CarModel> data) {
        super(R.layout.item_car_model, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarModel item) {
        helper.setText(R.id.tv_car_model_name, item.getName())
                .setText(R.id.tv_reference_price, AppUtil.formatMoney(item.getDealerPrice()))
                .setText(R.id.tv_recommend_price, AppUtil.formatMoney(item.getFactoryPrice()));

        TextView askView = helper.getView(R.id.btn_ask);
        ImageView compareView = helper.getView(R.id.iv_compare);
        ImageView calcView = helper.getView(R.id.iv_calc);
        helper.addOnClickListener(R.id.btn_ask);
        helper.addOnClickListener(R.id.iv_compare);
        helper.addOnClickListener(R.id.iv_calc);
        if (displayMode == 3) {
            calcView.setEnabled(false);
        } else {
            calcView.setEnabled(true);
        }

        // 模式3 询价不可用
        if (displayMode == 3) {
            askView.setTag(false);
            askView.setTextColor(android.support.v4.content.ContextCompat.getColor(mContext, R.color.gray));
        } else {
            // For example, in mode 2 a model whose has_dealer is 0 gets a gray ask button with tag
            // false, while in mode 1 the same model gets blue with tag true.
            if (item.getHas_dealer() != 1 && displayMode != 1) {
                askView.setTag(false);
                askView.setTextColor(android.support.v4.content.ContextCompat.getColor(mContext, R.color.gray));
            } else {
                askView.setTag(true);
                askView.setTextColor(android.support.v4.content.ContextCompat.getColor(mContext, R.color.btn_blue));
            }
        }

        // 模式3 对比不可用
        if (displayMode == 3) {
            compareView.setEnabled(false);
            compareView.setTag(false);
            // The early return skips the compare-list check, since compare is always off in mode
            // 3.
            return;
        }

        // When compareList is null this block is skipped, so the compare view keeps whatever
        // enabled state and tag the recycled row last had.
        if (compareList != null) {
            boolean isExist = false;
            for (CompareCarModelEntity entity : compareList) {
                // Model ids are strings while entity ids are turned into strings for the
                // comparison; the first match ends the search.
                if (item.getId().equals(String.valueOf(entity.getId()))) {
                    isExist = true;
                    break;
                }
            }

            if (isExist) {
                compareView.setEnabled(false);
                compareView.setTag(false);
            } else {
                compareView.setEnabled(true);
                compareView.setTag(true);
            }

        }


    }

    /**
     * Takes effect only for rows bound afterwards; a notify call is needed to refresh visible
     * rows.
     */
    public void setCompareList(ArrayList<CompareCarModelEntity> compareList) {
        this.compareList = compareList;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
}
