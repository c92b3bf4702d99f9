/*
 * Holds the dealer shop page in three nested parts: the dealer's info, its recommended car models
 * and its promotion articles, plus a link for sharing the page. Each part is a static nested class
 * with getters only. Any field the response leaves out stays null, or 0 for scopestatus, so
 * callers must check lists and dealerinfo before using them.
 */
package com.syratix.chechengwang.bean.response;

import java.util.List;

/**
 * Dealer shop page: the dealer, its recommended cars and its promotion articles.
 */
public class AgencyDetailResp {

    /**
     * Null, not empty, when the response contains no articles.
     */
    private List<Artical> articals;
    private List<RecommendCar> carlist;
    private AgencyInfo dealerinfo;
    private String shareLink;

    public List<Artical> getArticals() {
        return articals;
    }

    public List<RecommendCar> getCarlist() {
        return carlist;
    }

    public AgencyInfo getDealerinfo() {
        return dealerinfo;
    }

    public String getShareLink() {
        return shareLink;
    }

    /**
     * scopestatus 1 is a 4S shop, anything else a general dealer.
     */
    public static class AgencyInfo {

        private String address;
        private String id;
        private String name;
        private String orderrange;
        private String pic_url;
        private int scopestatus;
        /**
         * Kept as a String so leading zeros and separators in the number are kept.
         */
        private String servicePhone;

        public String getAddress() {
            return address;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOrderrange() {
            return orderrange;
        }

        public String getPic_url() {
            return pic_url;
        }

        public int getScopestatus() {
            return scopestatus;
        }

        public String getServicePhone() {
            return servicePhone;
        }
    }

    /**
     * One promotion article: newsid is its id, thumb its thumbnail and title its heading.
     */
    public static class Artical {

        private String newsid;
        private String thumb;
        private String title;

        public String getNewsid() {
            return newsid;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * A recommended car model. carid and carname name the model, and typeid and typename name its
     * series. facprice and showprice are two prices, kept as the text the server sends and not
     * parsed here.
     */
    public static class RecommendCar {

        private String carid;
        private String carname;
        private String facprice;
        private String picurl;
        private String showprice;
        private String typeid;
        private String typename;

        public String getCarid() {
            return carid;
        }

        public String getCarname() {
            return carname;
        }

        public String getFacprice() {
            return facprice;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getShowprice() {
            return showprice;
        }

        public String getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }
    }
}
