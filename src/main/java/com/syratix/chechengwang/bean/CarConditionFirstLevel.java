package com.syratix.chechengwang.bean;

import java.util.ArrayList;

/**
 * First-level condition, with its second-level conditions if any.
 */
public class CarConditionFirstLevel extends CarCondition {
    private ArrayList<CarConditionSecondLevel> list;

    public ArrayList<CarConditionSecondLevel> getList() {
        return list;
    }
}
