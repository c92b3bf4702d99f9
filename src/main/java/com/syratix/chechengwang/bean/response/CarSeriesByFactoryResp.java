/*
 * Holds one manufacturer's brand record together with the list of its car series, read only
 * through getters since no setters exist. Every value, ids and price included, is kept as text.
 */
package com.syratix.chechengwang.bean.response;

import java.util.List;

/**
 * The series of one manufacturer.
 */
public class CarSeriesByFactoryResp {

    private Brand brand;
    /**
     * No initializer, so this stays null until something fills it; check before iterating.
     */
    private List<CarSeries> carSeries;

    public Brand getBrand() {
        return brand;
    }

    public List<CarSeries> getCarSeries() {
        return carSeries;
    }

    public static class Brand {

        private String brandid;
        private String brandname;
        private String picurl;

        public String getBrandid() {
            return brandid;
        }

        public String getBrandname() {
            return brandname;
        }

        public String getPicurl() {
            return picurl;
        }
    }

    public static class CarSeries {

        private String picurl;
        /**
         * Text rather than a number, so any formatting or parsing is left to the reader.
         */
        private String price;
        private String typeid;
        private String typename;

        public String getPicurl() {
            return picurl;
        }

        public String getPrice() {
            return price;
        }

        public String getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }
    }
}
