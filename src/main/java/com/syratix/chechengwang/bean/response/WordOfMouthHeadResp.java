/*
 * Maps a JSON response through Gson annotations into series-level values, a list of KoubeiBean
 * entries, two KoubeiFigure score sets and a tag list. Gson fills fields by field name or by the
 * key given in @SerializedName, so fields with no setter get values only that way. KoubeiFigure
 * pre-creates its six KoubeiFigerItem members, so their getters return an object with score 0
 * instead of null when a key is missing. KoubeiFigerForView is not filled from JSON; it holds a
 * name with two float scores and is built through its constructor.
 */
package com.syratix.chechengwang.bean.response;

import com.google.gson.annotations.SerializedName;
import com.syratix.chechengwang.bean.EvaluateTag;

import java.util.ArrayList;
import java.util.List;

public class WordOfMouthHeadResp {

    /**
     * Gson reads this field from car_brand_type_id or, through alternate, from brand_son_type_id,
     * so either response shape fills it; if both keys appear, the one read last wins, and
     * serialization always writes car_brand_type_id.
     */
    @SerializedName(value = "car_brand_type_id", alternate = {"brand_son_type_id"})
    private String car_brand_type_id;
    /**
     * Same key pairing as the id above, so the id and the name come from the same naming scheme of
     * the response.
     */
    @SerializedName(value = "car_brand_type_name", alternate = {"brand_son_type_name"})
    private String car_brand_type_name;
    /**
     * car_count and kb_average stay strings, so a caller doing arithmetic must parse them and
     * handle null or empty text.
     */
    private String car_count;
    private String kb_average;
    //  点评列表
    private List<KoubeiBean> koubei;
    // 车系口碑数
    @SerializedName("repCount")
    private String koubeiSize;
    // 车系口碑排位
    private int rank;
    /**
     * Kept as text like the other counts here; it reads as null when the key is absent.
     */
    private String user_count;
    //  我的口碑
    @SerializedName("seriesKbData")
    private KoubeiFigure koubeiMineFigure;
    //  相同级别口碑
    @SerializedName("seriesModelKbData")
    private KoubeiFigure koubeiSameLevelFigure;
    /**
     * Filled from the repTag key; it stays null when that key is missing, and getTags returns this
     * same list rather than a copy.
     */
    @SerializedName("repTag")
    private ArrayList<EvaluateTag> tags;

    /**
     * Declares only a three-argument constructor, so instances are built in code; MAX_SCORE is not
     * applied to the stored scores, so a value above 5 is kept as given.
     */
    public static class KoubeiFigerForView {
        public static final float MAX_SCORE = 5F;
        private String name;
        private float sameLevelScore;
        private float mineScore;

        public KoubeiFigerForView(String name,float sameLevelScore,float mineScore){
            this.name = name;
            this.sameLevelScore = sameLevelScore;
            this.mineScore = mineScore;
        }

        public float getMineScore() {
            return mineScore;
        }

        public String getName() {
            return name;
        }

        public float getSameLevelScore() {
            return sameLevelScore;
        }

        public void setMineScore(float mineScore) {
            this.mineScore = mineScore;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSameLevelScore(float sameLevelScore) {
            this.sameLevelScore = sameLevelScore;
        }
    }
    /**
     * One entry of the koubei list; pics has a getter but no setter, so it is filled only by
     * Gson's reflection and cannot be replaced in code.
     */
    public static class KoubeiBean {
        /**
         * oilType is an int, so it can be compared directly with this constant; a missing key
         * leaves oilType at 0, which never matches 3.
         */
        public static final int OIL_TYPE_ELECTRONIC = 3;
        private String address;
        private String car_brand_son_type_id;
        private String car_brand_son_type_name;
        private String click_count;
        /**
         * Each ContentBean pairs a cate_menu value with a cate_content value, and the list keeps
         * the order Gson read them in.
         */
        private List<ContentBean> content;
        private String datetime;
        private String mileage;
        private String oil;
        private int oilType;
        private List<CarImage> pics;
        private String price;
        private String reputation_id;
        private String support_count;
        private String title;
        private String username;
        private String userpic;

        public String getAddress() {
            return address;
        }

        public String getCar_brand_son_type_id() {
            return car_brand_son_type_id;
        }

        public String getCar_brand_son_type_name() {
            return car_brand_son_type_name;
        }

        public String getClick_count() {
            return click_count;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getMileage() {
            return mileage;
        }

        public String getOil() {
            return oil;
        }

        public int getOilType() {
            return oilType;
        }

        public List<CarImage> getPics() {
            return pics;
        }

        public String getPrice() {
            return price;
        }

        public String getReputation_id() {
            return reputation_id;
        }

        public String getSupport_count() {
            return support_count;
        }

        public String getTitle() {
            return title;
        }

        public String getUsername() {
            return username;
        }

        public String getUserpic() {
            return userpic;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCar_brand_son_type_id(String car_brand_son_type_id) {
            this.car_brand_son_type_id = car_brand_son_type_id;
        }

        public void setCar_brand_son_type_name(String car_brand_son_type_name) {
            this.car_brand_son_type_name = car_brand_son_type_name;
        }

        public void setClick_count(String click_count) {
            this.click_count = click_count;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public void setOil(String oil) {
            this.oil = oil;
        }

        public void setOilType(int oilType) {
            this.oilType = oilType;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setReputation_id(String reputation_id) {
            this.reputation_id = reputation_id;
        }

        public void setSupport_count(String support_count) {
            this.support_count = support_count;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setUserpic(String userpic) {
            this.userpic = userpic;
        }

        /**
         * Only getters, so all four values come from Gson; bigPic, smallPic and pic_url are
         * independent fields, and any of them may be null.
         */
        public static class CarImage {

            private String bigPic;
            private String id;
            private String pic_url;
            private String smallPic;

            public String getBigPic() {
                return bigPic;
            }

            public String getId() {
                return id;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getSmallPic() {
                return smallPic;
            }


        }

        /**
         * cate_menu has no setter, so only cate_content can be changed after parsing.
         */
        public static class ContentBean {
            private String cate_content;
            private String cate_menu;

            public String getCate_content() {
                return cate_content;
            }

            public String getCate_menu() {
                return cate_menu;
            }

            public void setCate_content(String cate_content) {
                this.cate_content = cate_content;
            }
        }
    }


    /**
     * score is a primitive float, so a missing score key leaves it at 0f rather than null.
     */
    public static class KoubeiFigerItem{
        private float score;

        public float getScore() {
            return score;
        }
    }

    /**
     * Gson builds this through its implicit no-arg constructor, so the six initializers run first;
     * a key that is absent leaves its pre-made item in place, and getYh().getScore() and the rest
     * return 0 instead of throwing.
     */
    public static class KoubeiFigure{
        @SerializedName("kb_yh")
        private KoubeiFigerItem yh = new KoubeiFigerItem();
        @SerializedName("kb_kj")
        private KoubeiFigerItem kj = new KoubeiFigerItem();
        @SerializedName("kb_dl")
        private KoubeiFigerItem dl= new KoubeiFigerItem();
        @SerializedName("kb_wg")
        private KoubeiFigerItem wg = new KoubeiFigerItem();
        @SerializedName("kb_ssx")
        private KoubeiFigerItem ssx = new KoubeiFigerItem();
        @SerializedName("kb_xjb")
        private KoubeiFigerItem xjb = new KoubeiFigerItem();

        public KoubeiFigerItem getDl() {
            return dl;
        }

        public KoubeiFigerItem getKj() {
            return kj;
        }

        public KoubeiFigerItem getSsx() {
            return ssx;
        }

        public KoubeiFigerItem getWg() {
            return wg;
        }

        public KoubeiFigerItem getXjb() {
            return xjb;
        }

        public KoubeiFigerItem getYh() {
            return yh;
        }
    }

    public String getCar_brand_type_id() {
        return car_brand_type_id;
    }

    public String getCar_brand_type_name() {
        return car_brand_type_name;
    }

    public String getCar_count() {
        return car_count;
    }

    public String getKb_average() {
        return kb_average;
    }

    public List<KoubeiBean> getKoubei() {
        return koubei;
    }

    /**
     * Can itself be null when seriesKbData is missing; the pre-made items inside KoubeiFigure help
     * only once the figure object exists.
     */
    public KoubeiFigure getKoubeiMineFigure() {
        return koubeiMineFigure;
    }

    public KoubeiFigure getKoubeiSameLevelFigure() {
        return koubeiSameLevelFigure;
    }

    /**
     * Returns the repCount text; there is no setter, so this value comes only from parsing.
     */
    public String getKoubeiSize() {
        return koubeiSize;
    }

    /**
     * An int, so an absent rank reads as 0, the same as an explicit rank of 0.
     */
    public int getRank() {
        return rank;
    }

    public ArrayList<EvaluateTag> getTags() {
        return tags;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setCar_brand_type_id(String car_brand_type_id) {
        this.car_brand_type_id = car_brand_type_id;
    }

    public void setCar_brand_type_name(String car_brand_type_name) {
        this.car_brand_type_name = car_brand_type_name;
    }

    public void setCar_count(String car_count) {
        this.car_count = car_count;
    }

    public void setKb_average(String kb_average) {
        this.kb_average = kb_average;
    }

    public void setKoubei(List<KoubeiBean> koubei) {
        this.koubei = koubei;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }
}
