/*
 * Holds a parsed article detail: header fields, the body as DetailContent blocks, MatchKey entries
 * naming car series to link inside the text, and lists of related articles and series. Apart from
 * favour and each MatchKey's find, every field is read-only. Callers set those two after loading,
 * so this object carries both server data and local view state.
 */
package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.DetailContent;
import com.syratix.chechengwang.bean.NormalItem;

import java.util.ArrayList;

/**
 * Fields shared by the article and we-media article details: content blocks, the keys that link
 * to car series, related articles and series. favour is also set from the local favourites.
 */
public class ArticleDetailResp {

    private String id;
    private String title;
    private String thumb;
    private String inputtime;
    /**
     * Kept as text as the server sends it, so no number formatting happens here.
     */
    private String viewTimes;
    private String articleUrl;
    private ArrayList<DetailContent> content;
    private ArrayList<MatchKey> match;
    private ArrayList<NormalItem> articleList;
    private ArrayList<RelativeCarSeries> relatetypes;
    /**
     * Stays false until a caller runs setFavour, so it shows the local favourite state only after
     * that call.
     */
    private boolean favour;

    public ArrayList<NormalItem> getArticleList() {
        return articleList;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public ArrayList<DetailContent> getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getInputtime() {
        return inputtime;
    }

    public ArrayList<MatchKey> getMatch() {
        return match;
    }

    public ArrayList<RelativeCarSeries> getRelatetypes() {
        return relatetypes;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getViewTimes() {
        return viewTimes;
    }

    public boolean isFavour() {
        return favour;
    }

    public void setFavour(boolean favour) {
        this.favour = favour;
    }

    /**
     * A car series name to link in the text. find marks it linked already.
     */
    public static class MatchKey {

        /**
         * id is the series id and str is the exact text to match in the article body.
         */
        private String id;
        private String str;
        private boolean find;

        public String getId() {
            return id;
        }

        public String getStr() {
            return str;
        }

        public boolean isFind() {
            return find;
        }

        public void setFind(boolean find) {
            this.find = find;
        }
    }

    /**
     * A related car series shown with the article: its name, picture link, series id and a price
     * kept as text.
     */
    public static class RelativeCarSeries {

        private String name;
        private String picurl;
        private String typeid;
        private String zhidaoprice;

        public String getName() {
            return name;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getTypeid() {
            return typeid;
        }

        public String getZhidaoprice() {
            return zhidaoprice;
        }
    }
}
