/*
 * Carries the detail of one car model in one city: its identity and series, price, engine size,
 * seat count, four has* flags, a picture, recommended series and the city's dealers. The nested
 * Picture and Dealers beans hang off the outer one, so a reader chains calls such as
 * getDealers().getAgencies() or getPicture().getPicUrl(), and either first step may return null.
 */
package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.Agency;
import com.syratix.chechengwang.bean.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * Car model detail. factoryPrice is in units of ten thousand yuan; the has* flags are 1 when the
 * model has reviews, pictures, articles or parameters.
 */
public class CarModelDetailResp {

    private String id;
    private String name;
    private String series;
    private String seriesId;
    /**
     * Held as text, so parse it before doing arithmetic; in the unit above, "12.5" stands for
     * 125,000 yuan.
     */
    private String factoryPrice;
    private String cityId;
    private String cityName;
    private String shareLink;
    private float engine;
    private int seatNum;
    /**
     * An int field left unset is 0, so a flag the data lacks reads the same as "has none". Only
     * the value 1 means present.
     */
    private int hasArt;
    private int hasKoubei;
    private int hasParam;
    private int hasPic;
    private Picture picture;
    private ArrayList<Brand> recommendSeries;
    private Dealers dealers;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public Dealers getDealers() {
        return dealers;
    }

    public float getEngine() {
        return engine;
    }

    public String getFactoryPrice() {
        return factoryPrice;
    }

    public int getHasArt() {
        return hasArt;
    }

    public int getHasKoubei() {
        return hasKoubei;
    }

    public int getHasParam() {
        return hasParam;
    }

    public int getHasPic() {
        return hasPic;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Picture getPicture() {
        return picture;
    }

    public ArrayList<Brand> getRecommendSeries() {
        return recommendSeries;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public String getSeries() {
        return series;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getShareLink() {
        return shareLink;
    }

    /**
     * The dealers of the model in the city, in the default order and by distance.
     */
    public static class Dealers {

        private List<Agency> agencies;
        private List<Agency> agenciesByDis;
        /**
         * count is text kept apart from the two lists. Nothing here keeps it equal to
         * agencies.size() or agenciesByDis.size().
         */
        private String count;

        public List<Agency> getAgencies() {
            return agencies;
        }

        public List<Agency> getAgenciesByDis() {
            return agenciesByDis;
        }

        public String getCount() {
            return count;
        }
    }

    public static class Picture {

        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }
    }
}
