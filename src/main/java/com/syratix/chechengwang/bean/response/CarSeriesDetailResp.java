/*
 * Holds a car series detail response parsed by Gson: naming, price and share data, a cover
 * picture, several availability flags, and lists of models on sale, off sale and coming soon, plus
 * related series and evaluation tags. Most fields are bound to snake-case or differently named
 * JSON keys through SerializedName. Getters return the stored objects themselves, so a caller that
 * edits a returned list edits this response.
 */
package com.syratix.chechengwang.bean.response;

import com.google.gson.annotations.SerializedName;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CarModelWrap;
import com.syratix.chechengwang.bean.EvaluateTag;

import java.util.ArrayList;

public class CarSeriesDetailResp {

    @SerializedName("car_brand_type_id")
    private String carSeriesId;
    @SerializedName("car_brand_type_name")
    private String carSeriesName;
    @SerializedName("car_model_name")
    private String carModelName;
    @SerializedName("zhidaoPrice")
    private String recommendPrice;
    @SerializedName("share_link")
    private String shareLink;
    private String engine;

    /**
     * The picture count arrives as a string, not a number, so it needs parsing before arithmetic.
     */
    @SerializedName("pic_count")
    private String picCount;
    private Picture picture;

    @SerializedName("hot")
    private String carLevelHot;
    /**
     * The has* flags are ints that default to 0 when their key is absent; this class only stores
     * them, and callers decide what each value means.
     */
    private int hasKoubei;

    private int hasPic;
    private int hasArt;
    private int hasDealer;
    private int hasParam;

    /**
     * These three model lists are package-private, so code in the same package can reach them
     * without the accessors; each is null, not empty, when its key is missing.
     */
    @SerializedName("cars_onsale")
    ArrayList<CarModelWrap> carOnSale;
    @SerializedName("cars_offsale")
    ArrayList<CarModelWrap> carOffSale;

    @SerializedName("see_others")
    private ArrayList<Brand> recommendSeries;
    /**
     * Has a getter but no setter, so only deserialization fills it; the same holds for carComeSoon
     * below.
     */
    @SerializedName("repTag")
    private ArrayList<EvaluateTag> evaluateTags;
    @SerializedName("soon_onsale")
    ArrayList<CarModelWrap> carComeSoon;

    /**
     * Explicit no-argument constructor that Gson uses before setting fields by reflection; it
     * leaves every list null.
     */
    public CarSeriesDetailResp() {
    }

    public String getCarSeriesId() {
        return carSeriesId;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getRecommendPrice() {
        return recommendPrice;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getCarLevelHot() {
        return carLevelHot;
    }

    public int getHasKoubei() {
        return hasKoubei;
    }

    public int getHasPic() {
        return hasPic;
    }

    public int getHasArt() {
        return hasArt;
    }

    public int getHasDealer() {
        return hasDealer;
    }

    public int getHasParam() {
        return hasParam;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public void setRecommendPrice(String recommendPrice) {
        this.recommendPrice = recommendPrice;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
    }

    public ArrayList<Brand> getRecommendSeries() {
        return recommendSeries;
    }

    public void setRecommendSeries(ArrayList<Brand> recommendSeries) {
        this.recommendSeries = recommendSeries;
    }

    public ArrayList<EvaluateTag> getEvaluateTags() {
        return evaluateTags;
    }

    public ArrayList<CarModelWrap> getCarOnSale() {
        return carOnSale;
    }

    public String getEngine() {
        return engine;
    }

    public String getPicCount() {
        return picCount;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setCarSeriesId(String carSeriesId) {
        this.carSeriesId = carSeriesId;
    }

    public void setCarOnSale(ArrayList<CarModelWrap> carOnSale) {
        this.carOnSale = carOnSale;
    }

    public ArrayList<CarModelWrap> getCarOffSale() {
        return carOffSale;
    }

    public void setCarOffSale(ArrayList<CarModelWrap> carOffSale) {
        this.carOffSale = carOffSale;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public void setPicCount(String picCount) {
        this.picCount = picCount;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    /**
     * Returns the soon_onsale list, or null if that key was absent.
     */
    public ArrayList<CarModelWrap> getCarComeSoon() {
        return carComeSoon;
    }

    /**
     * Cover picture holding an id and two image strings; the field is null when the response has
     * no picture key.
     */
    public static class Picture {

        private String id;
        private String bigpic;
        private String bigpic_source;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBigpic() {
            return bigpic;
        }

        public void setBigpic(String bigpic) {
            this.bigpic = bigpic;
        }

        public String getBigpic_source() {
            return bigpic_source;
        }

        public void setBigpic_source(String bigpic_source) {
            this.bigpic_source = bigpic_source;
        }
    }

}
