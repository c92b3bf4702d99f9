package com.syratix.chechengwang.bean;

import java.util.List;

/**
 * A preset of the find-car page: type 1 is a price range (min, max), type 2 conditions under
 * parentLevel.
 */
public class FindCarConditionWithChild {
    private int type;
    private String index;
    private String key;
    private String value;
    private String min;
    private String max;
    private String parentLevel;
    private List<Condition> list;

    public int getType() {
        return type;
    }

    public String getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getParentLevel() {
        return parentLevel;
    }

    public List<Condition> getList() {
        return list;
    }
}
