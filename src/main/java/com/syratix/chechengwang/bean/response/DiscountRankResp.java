/*
 * Carries a count and a list of DiscountRankItemInfo records, each a flat set of values kept
 * exactly as they arrive, with no parsing, computing or checking. The outer class has only
 * getters, so its two fields get values only through reflection-based mapping such as JSON
 * deserialization, and otherwise stay at their defaults. Each nested record has a getter and a
 * setter for every field, so records can be read, built or adjusted in code. Nothing links count
 * to the list's size, and no method looks at one field to fill another.
 */
package com.syratix.chechengwang.bean.response;

import java.util.ArrayList;

/**
 * Until filled by a mapper, count reads as 0 and list reads as null.
 */
public class DiscountRankResp {
    /**
     * Stored on its own and not derived from list, so it can differ from list.size(); an unset
     * count also reads as 0.
     */
    private int count;
    /**
     * Declared as the concrete ArrayList type, so a mapper has to build an ArrayList for it; when
     * the source has no list it stays null, so callers must check before iterating.
     */
    private ArrayList<DiscountRankItemInfo> list;

    public int getCount() {
        return count;
    }

    /**
     * Returns the stored reference itself, so adding or removing entries through the result
     * changes this response for every other reader.
     */
    public ArrayList<DiscountRankItemInfo> getList() {
        return list;
    }

    /**
     * Every field is private and paired with a getter and a setter that pass the value through
     * untouched, so null or empty text from the source reaches callers as is.
     */
    public static class DiscountRankItemInfo {
        private String address;
        private String addtime;
        private String brandLicenseImg;
        private String businessBigImg;
        private String businessImg;
        /**
         * businessName, ccsOrgID, des, email, istop, original_picurl, phoneCode, registeNumber and
         * zipCode are typed Object, so each holds whatever object the mapper produced for that
         * key; code must check the runtime type before casting.
         */
        private Object businessName;
        /**
         * Upper-case and mixed-case names such as CAR_BRAND_SON_TYPE_NAME, CallRate400,
         * LeadsRatingScore, PIC_URL and StarLevel are spelled exactly as they are, because a
         * name-based mapper matches keys to field names including case, and renaming them would
         * leave them unfilled.
         */
        private String CAR_BRAND_SON_TYPE_NAME;
        private String CAR_BRAND_TYPE_NAME;
        private String CallRate400;
        private String car_brand_son_type_id;
        private String car_brand_type_id;
        private Object ccsOrgID;
        private String city;
        private String city_id;
        /**
         * city_id and cityid are two separate fields with their own accessors, so a value written
         * through setCity_id is not seen by getCityid, or the other way round.
         */
        private String cityid;
        private String ck_total_price;
        private String clueStatus;
        private String clueassign;
        private String contactmobile;
        private String contactname;
        private String countyid;
        private String ctime;
        private String dealer_id;
        private Object des;
        /**
         * Price-like fields such as discount_price, manufacturer_price, promotion_price,
         * real_price, show_price and ck_total_price are strings, so arithmetic needs parsing
         * first; for example Float.parseFloat("") throws NumberFormatException, and null throws as
         * well.
         */
        private String discount_price;
        /**
         * The only int field in the record; an absent value reads as 0, which cannot be told apart
         * from a real distance of zero.
         */
        private int distance;
        private Object email;
        private String expire;
        private String faxCode;
        private String grade;
        private String id;
        private String is24hour;
        private String is400;
        private String isauth;
        private Object istop;
        private String juli;
        private String last_date;
        /**
         * lat and lon are kept as text, so turning them into coordinates needs Double.parseDouble
         * on each, with null and empty handled before the call.
         */
        private String lat;
        private String LeadsRatingScore;
        private String level;
        private String lon;
        private String manufacturer_price;
        private String name;
        private String news_id;
        private String orderrange;
        private String orderrange_detail;
        private String orgID;
        private String original_dealer_id;
        private String original_id;
        private Object original_picurl;
        private String PIC_URL;
        private String partnerID;
        private String phone;
        private Object phoneCode;
        private String phonestyled;
        /**
         * Separate from PIC_URL even though the two names differ only in case; the two can hold
         * different values, and setting one leaves the other untouched.
         */
        private String pic_url;
        private String promotion_info;
        private String promotion_price;
        private String provinceid;
        private String real_price;
        private String reducPre;
        private Object registeNumber;
        private String scopename;
        private String scopestatus;
        private String servicePhone;
        private String shortname;
        private String show_price;
        private String StarLevel;
        private String status;
        private String type;
        private String update_status;
        private String uptime;
        private String virtualType;
        private Object zipCode;

        public String getAddress() {
            return address;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getBrandLicenseImg() {
            return brandLicenseImg;
        }

        public String getBusinessBigImg() {
            return businessBigImg;
        }

        public String getBusinessImg() {
            return businessImg;
        }

        /**
         * Returns Object, so a caller that wants text must check instanceof String before casting,
         * or a ClassCastException follows when the mapper produced another type.
         */
        public Object getBusinessName() {
            return businessName;
        }

        public String getCAR_BRAND_SON_TYPE_NAME() {
            return CAR_BRAND_SON_TYPE_NAME;
        }

        public String getCAR_BRAND_TYPE_NAME() {
            return CAR_BRAND_TYPE_NAME;
        }

        public String getCallRate400() {
            return CallRate400;
        }

        public String getCar_brand_son_type_id() {
            return car_brand_son_type_id;
        }

        public String getCar_brand_type_id() {
            return car_brand_type_id;
        }

        public Object getCcsOrgID() {
            return ccsOrgID;
        }

        public String getCity() {
            return city;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getCityid() {
            return cityid;
        }

        public String getCk_total_price() {
            return ck_total_price;
        }

        public String getClueStatus() {
            return clueStatus;
        }

        public String getClueassign() {
            return clueassign;
        }

        public String getContactmobile() {
            return contactmobile;
        }

        public String getContactname() {
            return contactname;
        }

        public String getCountyid() {
            return countyid;
        }

        public String getCtime() {
            return ctime;
        }

        public String getDealer_id() {
            return dealer_id;
        }

        public Object getDes() {
            return des;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        /**
         * Reads 0 both for an absent value and for a real zero, so callers cannot use it to tell
         * whether a distance was supplied.
         */
        public int getDistance() {
            return distance;
        }

        public Object getEmail() {
            return email;
        }

        public String getExpire() {
            return expire;
        }

        public String getFaxCode() {
            return faxCode;
        }

        public String getGrade() {
            return grade;
        }

        public String getId() {
            return id;
        }

        public String getIs24hour() {
            return is24hour;
        }

        public String getIs400() {
            return is400;
        }

        public String getIsauth() {
            return isauth;
        }

        /**
         * Like the other Object getters, it hands back the raw mapped value with no conversion.
         */
        public Object getIstop() {
            return istop;
        }

        public String getJuli() {
            return juli;
        }

        public String getLast_date() {
            return last_date;
        }

        public String getLat() {
            return lat;
        }

        public String getLeadsRatingScore() {
            return LeadsRatingScore;
        }

        public String getLevel() {
            return level;
        }

        public String getLon() {
            return lon;
        }

        public String getManufacturer_price() {
            return manufacturer_price;
        }

        public String getName() {
            return name;
        }

        public String getNews_id() {
            return news_id;
        }

        public String getOrderrange() {
            return orderrange;
        }

        public String getOrderrange_detail() {
            return orderrange_detail;
        }

        public String getOrgID() {
            return orgID;
        }

        public String getOriginal_dealer_id() {
            return original_dealer_id;
        }

        public String getOriginal_id() {
            return original_id;
        }

        public Object getOriginal_picurl() {
            return original_picurl;
        }

        public String getPIC_URL() {
            return PIC_URL;
        }

        public String getPartnerID() {
            return partnerID;
        }

        public String getPhone() {
            return phone;
        }

        public Object getPhoneCode() {
            return phoneCode;
        }

        public String getPhonestyled() {
            return phonestyled;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getPromotion_info() {
            return promotion_info;
        }

        public String getPromotion_price() {
            return promotion_price;
        }

        public String getProvinceid() {
            return provinceid;
        }

        public String getReal_price() {
            return real_price;
        }

        public String getReducPre() {
            return reducPre;
        }

        public Object getRegisteNumber() {
            return registeNumber;
        }

        public String getScopename() {
            return scopename;
        }

        public String getScopestatus() {
            return scopestatus;
        }

        public String getServicePhone() {
            return servicePhone;
        }

        public String getShortname() {
            return shortname;
        }

        public String getShow_price() {
            return show_price;
        }

        public String getStarLevel() {
            return StarLevel;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getUpdate_status() {
            return update_status;
        }

        public String getUptime() {
            return uptime;
        }

        public String getVirtualType() {
            return virtualType;
        }

        public Object getZipCode() {
            return zipCode;
        }

        /**
         * Setters store the argument as given, including null, with no trimming or validation, and
         * they return nothing, so calls cannot be chained.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setBrandLicenseImg(String brandLicenseImg) {
            this.brandLicenseImg = brandLicenseImg;
        }

        public void setBusinessBigImg(String businessBigImg) {
            this.businessBigImg = businessBigImg;
        }

        public void setBusinessImg(String businessImg) {
            this.businessImg = businessImg;
        }

        public void setBusinessName(Object businessName) {
            this.businessName = businessName;
        }

        /**
         * The parameter has the same name as the field, so this. is required; without it the line
         * would assign the parameter to itself and leave the field unchanged.
         */
        public void setCAR_BRAND_SON_TYPE_NAME(String CAR_BRAND_SON_TYPE_NAME) {
            this.CAR_BRAND_SON_TYPE_NAME = CAR_BRAND_SON_TYPE_NAME;
        }

        public void setCAR_BRAND_TYPE_NAME(String CAR_BRAND_TYPE_NAME) {
            this.CAR_BRAND_TYPE_NAME = CAR_BRAND_TYPE_NAME;
        }

        /**
         * Assigns without this. because the parameter callRate400 differs in case from the field
         * CallRate400, so the bare name on the left resolves to the field; giving the parameter
         * the field's exact name would silently turn this into a self-assignment.
         */
        public void setCallRate400(String callRate400) {
            CallRate400 = callRate400;
        }

        public void setCar_brand_son_type_id(String car_brand_son_type_id) {
            this.car_brand_son_type_id = car_brand_son_type_id;
        }

        public void setCar_brand_type_id(String car_brand_type_id) {
            this.car_brand_type_id = car_brand_type_id;
        }

        public void setCcsOrgID(Object ccsOrgID) {
            this.ccsOrgID = ccsOrgID;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public void setCk_total_price(String ck_total_price) {
            this.ck_total_price = ck_total_price;
        }

        public void setClueStatus(String clueStatus) {
            this.clueStatus = clueStatus;
        }

        public void setClueassign(String clueassign) {
            this.clueassign = clueassign;
        }

        public void setContactmobile(String contactmobile) {
            this.contactmobile = contactmobile;
        }

        public void setContactname(String contactname) {
            this.contactname = contactname;
        }

        public void setCountyid(String countyid) {
            this.countyid = countyid;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setDealer_id(String dealer_id) {
            this.dealer_id = dealer_id;
        }

        public void setDes(Object des) {
            this.des = des;
        }

        public void setDiscount_price(String discount_price) {
            this.discount_price = discount_price;
        }

        /**
         * Takes a primitive int, so null cannot be passed; the closest way to clear the value is
         * 0, which reads the same as unset.
         */
        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public void setFaxCode(String faxCode) {
            this.faxCode = faxCode;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs24hour(String is24hour) {
            this.is24hour = is24hour;
        }

        public void setIs400(String is400) {
            this.is400 = is400;
        }

        public void setIsauth(String isauth) {
            this.isauth = isauth;
        }

        public void setIstop(Object istop) {
            this.istop = istop;
        }

        public void setJuli(String juli) {
            this.juli = juli;
        }

        public void setLast_date(String last_date) {
            this.last_date = last_date;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        /**
         * Same unqualified pattern as setCallRate400: leadsRatingScore on the right is the
         * parameter and LeadsRatingScore on the left is the field.
         */
        public void setLeadsRatingScore(String leadsRatingScore) {
            LeadsRatingScore = leadsRatingScore;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setManufacturer_price(String manufacturer_price) {
            this.manufacturer_price = manufacturer_price;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNews_id(String news_id) {
            this.news_id = news_id;
        }

        public void setOrderrange(String orderrange) {
            this.orderrange = orderrange;
        }

        public void setOrderrange_detail(String orderrange_detail) {
            this.orderrange_detail = orderrange_detail;
        }

        public void setOrgID(String orgID) {
            this.orgID = orgID;
        }

        public void setOriginal_dealer_id(String original_dealer_id) {
            this.original_dealer_id = original_dealer_id;
        }

        public void setOriginal_id(String original_id) {
            this.original_id = original_id;
        }

        /**
         * Accepts any object, so this field can end up holding a type other than the one the
         * mapper would produce for it.
         */
        public void setOriginal_picurl(Object original_picurl) {
            this.original_picurl = original_picurl;
        }

        /**
         * Needs this. for the same reason as setCAR_BRAND_SON_TYPE_NAME, since the parameter
         * shadows the field of the same name.
         */
        public void setPIC_URL(String PIC_URL) {
            this.PIC_URL = PIC_URL;
        }

        public void setPartnerID(String partnerID) {
            this.partnerID = partnerID;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhoneCode(Object phoneCode) {
            this.phoneCode = phoneCode;
        }

        public void setPhonestyled(String phonestyled) {
            this.phonestyled = phonestyled;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setPromotion_info(String promotion_info) {
            this.promotion_info = promotion_info;
        }

        public void setPromotion_price(String promotion_price) {
            this.promotion_price = promotion_price;
        }

        public void setProvinceid(String provinceid) {
            this.provinceid = provinceid;
        }

        public void setReal_price(String real_price) {
            this.real_price = real_price;
        }

        public void setReducPre(String reducPre) {
            this.reducPre = reducPre;
        }

        public void setRegisteNumber(Object registeNumber) {
            this.registeNumber = registeNumber;
        }

        public void setScopename(String scopename) {
            this.scopename = scopename;
        }

        public void setScopestatus(String scopestatus) {
            this.scopestatus = scopestatus;
        }

        public void setServicePhone(String servicePhone) {
            this.servicePhone = servicePhone;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
        }

        public void setShow_price(String show_price) {
            this.show_price = show_price;
        }

        /**
         * Works only because the parameter starLevel and the field StarLevel differ in case; keep
         * them different or add this. when renaming.
         */
        public void setStarLevel(String starLevel) {
            StarLevel = starLevel;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdate_status(String update_status) {
            this.update_status = update_status;
        }

        public void setUptime(String uptime) {
            this.uptime = uptime;
        }

        public void setVirtualType(String virtualType) {
            this.virtualType = virtualType;
        }

        public void setZipCode(Object zipCode) {
            this.zipCode = zipCode;
        }
    }
}
