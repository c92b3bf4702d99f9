/*
 * Holds one review's detail in three parts: a header InfoBean, a list of titled text sections and
 * the car pictures, plus an article link and the fuel type. InfoBean keeps the server's mixed
 * field naming, one upper-case name and the rest lower-case with underscores, and all of its
 * fields are text, including counts, mileage and time.
 */
package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.CarImage;

import java.util.List;

/**
 * Word-of-mouth review detail. oilType 3 is an electric car.
 */
public class WOMDetailResp {

    private String articleUrl;
    private List<ContentBean> contents;
    private InfoBean info;
    /**
     * An int code; the type comment names 3 as electric, and no other value is told apart here.
     */
    private int oilType;
    private List<CarImage> pic;

    public String getArticleUrl() {
        return articleUrl;
    }

    public List<ContentBean> getContents() {
        return contents;
    }

    public InfoBean getInfo() {
        return info;
    }

    public int getOilType() {
        return oilType;
    }

    public List<CarImage> getPic() {
        return pic;
    }

    public static class ContentBean {

        /**
         * Each ContentBean pairs a category heading with its section text.
         */
        private String category_name;
        private String content;

        public String getCategory_name() {
            return category_name;
        }

        public String getContent() {
            return content;
        }
    }

    public static class InfoBean {

        private String CAR_BRAND_TYPE_NAME;
        private String car_brand_son_type_name;
        private String click_count;
        private String logo;
        /**
         * mileage and oil are both text, so any unit in them is left as received.
         */
        private String mileage;
        private String oil;
        private String original_user_name;
        private String original_user_pic;
        private String publish_time;

        public String getCAR_BRAND_TYPE_NAME() {
            return CAR_BRAND_TYPE_NAME;
        }

        public String getCar_brand_son_type_name() {
            return car_brand_son_type_name;
        }

        public String getClick_count() {
            return click_count;
        }

        public String getLogo() {
            return logo;
        }

        public String getMileage() {
            return mileage;
        }

        public String getOil() {
            return oil;
        }

        public String getOriginal_user_name() {
            return original_user_name;
        }

        public String getOriginal_user_pic() {
            return original_user_pic;
        }

        public String getPublish_time() {
            return publish_time;
        }
    }
}
