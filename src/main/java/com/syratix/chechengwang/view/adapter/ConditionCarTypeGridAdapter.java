package com.syratix.chechengwang.view.adapter;

import android.content.Context;

import com.syratix.chechengwang.bean.CarCondition;

import java.util.List;

/**
 * The car-level ("级别") condition grid: the same cells as ConditionGridAdapter, taller, as the
 * level grid has fewer, wider columns.
 */
public class ConditionCarTypeGridAdapter extends ConditionGridAdapter {

    public ConditionCarTypeGridAdapter(Context context, List<? extends CarCondition> conditions) {
        super(context, conditions);
    }

    @Override
    protected int cellHeight() {
        return 40;
    }
}
