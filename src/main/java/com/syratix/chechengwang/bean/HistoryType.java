package com.syratix.chechengwang.bean;

/**
 * Tabs of the history screen.
 */
public enum HistoryType {
    ARTICLE("文章"),
    CAR_MODEL("车型"),
    CAR_SERIES("车系"),
    WORLD_OF_MOUTH("口碑");

    private final String name;

    HistoryType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
