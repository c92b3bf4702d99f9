package com.syratix.chechengwang.bean;

/**
 * Tabs of the favourites screen.
 */
public enum FavourType {
    ARTICLE("文章"),
    CAR_MODEL("车型"),
    CAR_SERIES("车系"),
    WORLD_OF_MOUTH("口碑");

    private final String name;

    FavourType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
