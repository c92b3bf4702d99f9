/*
 * Groups the user's favourites into four lists by kind: articles, car models, series and
 * word-of-mouth reviews, each a nested bean read only through getters. All four nested types carry
 * colId, colTime and id, so code that removes or sorts favourites can treat every kind alike by
 * those fields. A list has no initializer and is null when nothing filled it, so callers must
 * check before iterating.
 */
package com.syratix.chechengwang.bean.response;

import java.util.List;

/**
 * The user's favourites on the server. colId is the favourite's own id, id the favoured item's;
 * colTime is the time it was added, as text.
 */
public class FavourListResp {

    /**
     * Article favourites; artType is the only numeric field in any of the nested beans.
     */
    private List<ArtBean> article;
    /**
     * Car model favourites; unlike SeriesBean entries these also carry typeName.
     */
    private List<FavourCarModel> model;
    private List<SeriesBean> series;
    /**
     * Word-of-mouth favourites; these carry no image, only title, click and addtime.
     */
    private List<ReputationBean> wordOfMouth;

    public List<ArtBean> getArticle() {
        return article;
    }

    public List<FavourCarModel> getModel() {
        return model;
    }

    public List<SeriesBean> getSeries() {
        return series;
    }

    public List<ReputationBean> getWordOfMouth() {
        return wordOfMouth;
    }

    public static class ArtBean {

        /**
         * An int, so compare it as a number, not as text like every other field here.
         */
        private int artType;
        private String authorName;
        /**
         * Kept as text, so a count must be parsed before arithmetic or numeric sorting.
         */
        private String click;
        private String colId;
        /**
         * Text, so sorting by it compares characters unless the caller parses it first.
         */
        private String colTime;
        private String id;
        private String imgurl;
        private String title;

        public int getArtType() {
            return artType;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getClick() {
            return click;
        }

        public String getColId() {
            return colId;
        }

        public String getColTime() {
            return colTime;
        }

        public String getId() {
            return id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class FavourCarModel {

        private String colId;
        private String colTime;
        private String id;
        private String imgurl;
        private String name;
        private String typeName;
        /**
         * Price text; SeriesBean has a field of the same name and type.
         */
        private String zhidaoPrice;

        public String getColId() {
            return colId;
        }

        public String getColTime() {
            return colTime;
        }

        public String getId() {
            return id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getName() {
            return name;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getZhidaoPrice() {
            return zhidaoPrice;
        }
    }

    public static class ReputationBean {

        /**
         * A separate text field from colTime.
         */
        private String addtime;
        private String click;
        private String colId;
        private String colTime;
        private String id;
        private String title;

        public String getAddtime() {
            return addtime;
        }

        public String getClick() {
            return click;
        }

        public String getColId() {
            return colId;
        }

        public String getColTime() {
            return colTime;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Series favourites; same fields as FavourCarModel except that there is no typeName.
     */
    public static class SeriesBean {

        private String colId;
        private String colTime;
        private String id;
        private String imgurl;
        private String name;
        private String zhidaoPrice;

        public String getColId() {
            return colId;
        }

        public String getColTime() {
            return colTime;
        }

        public String getId() {
            return id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getName() {
            return name;
        }

        public String getZhidaoPrice() {
            return zhidaoPrice;
        }
    }
}
