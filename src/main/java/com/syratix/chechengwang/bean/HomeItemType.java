package com.syratix.chechengwang.bean;

/**
 * Home feed row types; the article types equal the show types the server sends.
 */
public enum HomeItemType {
    ARTICLE_NORMAL(1),
    ARTICLE_BIG_IMG(2),
    ARTICLE_MULTI_IMG(3),
    ARTICLE_WE_MEDIA(4),
    ARTICLE_WE_MEDIA_MULTI_IMG(5),
    BANNER(6),
    BRAND(7);

    private final int type;

    HomeItemType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
