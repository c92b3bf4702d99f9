/*
 * Models one dealer-quote response as Gson-bound fields: the chosen car's prices and promotion
 * text, the dealer's details, a list of colors and a list of titled groups of other car versions.
 * All prices, ids, coordinates and flags arrive as strings, so any numeric use means parsing them
 * at the caller. Nested static classes hold the dealer, color and group data; only the innermost
 * group entry, CarlistBean, can be written into an Android Parcel, which lets it be put into a
 * Bundle or Intent without the outer response. No field here uses SerializedName, so each JSON key
 * must match the Java field name exactly.
 */
package com.syratix.chechengwang.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AgencyModelResp {

    private String carname;
    private String carId;
    private String brandId;
    private String brandName;
    /**
     * Has a getter but no setter, so only deserialization fills it.
     */
    private String facPrice;
    private String realPrice;
    private String showPrice;
    private String reducePrice;
    private String reduceRate;
    private String proinfo;
    private String picurl;
    private String typeId;
    /**
     * Stays null when the response has no dealerinfo key; callers must check before reading dealer
     * fields.
     */
    private DealerinfoBean dealerinfo;
    /**
     * Each element is one titled group of versions; a missing key leaves null, not an empty list.
     */
    private List<CarinfoBean> carinfo;

    public String getCarname() {
        return carname;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getFacPrice() {
        return facPrice;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getReducePrice() {
        return reducePrice;
    }

    public void setReducePrice(String reducePrice) {
        this.reducePrice = reducePrice;
    }

    public String getReduceRate() {
        return reduceRate;
    }

    public void setReduceRate(String reduceRate) {
        this.reduceRate = reduceRate;
    }

    public String getProinfo() {
        return proinfo;
    }

    public void setProinfo(String proinfo) {
        this.proinfo = proinfo;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Returns this same list object, so changes made through it alter this response.
     */
    public List<CarinfoBean> getCarinfo() {
        return carinfo;
    }

    public void setCarinfo(List<CarinfoBean> carinfo) {
        this.carinfo = carinfo;
    }

    public DealerinfoBean getDealerinfo() {
        return dealerinfo;
    }

    public void setDealerinfo(DealerinfoBean dealerinfo) {
        this.dealerinfo = dealerinfo;
    }

    /**
     * Declared below the accessors but parsed like any other field; Gson matches by name, not by
     * position in the class.
     */
    private List<CarColor> carcolor;

    public List<CarColor> getCarcolor() {
        return carcolor;
    }

    public void setCarcolor(List<CarColor> carcolor) {
        this.carcolor = carcolor;
    }

    /**
     * One color option as an id and a value string, both taken verbatim from the JSON.
     */
    public static class CarColor {
        private String colorid;
        private String value;

        public String getColorid() {
            return colorid;
        }

        public void setColorid(String colorid) {
            this.colorid = colorid;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Dealer details; lon, lat and is24hour are text, so map or time logic must convert them and
     * handle null or malformed values.
     */
    public static class DealerinfoBean {

        private String name;
        private String cityid;
        private String servicePhone;
        private String pic_url;
        private String lon;
        private String is24hour;
        private String lat;
        private String address;
        private String id;
        private String orderrange;
        private String shortname;
        private String scopestatus;

        private String scopename;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getServicePhone() {
            return servicePhone;
        }

        public void setServicePhone(String servicePhone) {
            this.servicePhone = servicePhone;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getIs24hour() {
            return is24hour;
        }

        public void setIs24hour(String is24hour) {
            this.is24hour = is24hour;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderrange() {
            return orderrange;
        }

        public void setOrderrange(String orderrange) {
            this.orderrange = orderrange;
        }

        public String getShortname() {
            return shortname;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
        }

        public String getScopestatus() {
            return scopestatus;
        }

        public void setScopestatus(String scopestatus) {
            this.scopestatus = scopestatus;
        }

        public String getScopename() {
            return scopename;
        }

        public void setScopename(String scopename) {
            this.scopename = scopename;
        }
    }

    /**
     * A titled group of car versions; title and carlist are independent fields, and nothing here
     * copies title into the entries' belongTitle.
     */
    public static class CarinfoBean {

        private String title;
        private List<CarlistBean> carlist;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<CarlistBean> getCarlist() {
            return carlist;
        }

        public void setCarlist(List<CarlistBean> carlist) {
            this.carlist = carlist;
        }

        /**
         * One car version within a group, parcelable so it can be put into a Bundle or Intent.
         * Gson builds it even though its only constructor takes a Parcel, by allocating the object
         * without calling a constructor.
         */
        public static class CarlistBean implements Parcelable {

            private String carid;
            private String carname;
            private String realprice;
            private String showprice;
            private String reduceprice;
            private String proinfo;
            private String facprice;
            /**
             * belongTitle has no SerializedName and does have a setter, so it comes from a
             * "belongTitle" key if present and can otherwise be set after parsing; it travels
             * through the Parcel like the other fields.
             */
            private String belongTitle;

            /**
             * Reads the eight strings in exactly the order writeToParcel writes them, belongTitle
             * before facprice; adding, removing or reordering a field on one side alone shifts
             * every later value into the wrong field.
             */
            protected CarlistBean(Parcel in) {
                carid = in.readString();
                carname = in.readString();
                realprice = in.readString();
                showprice = in.readString();
                reduceprice = in.readString();
                proinfo = in.readString();
                belongTitle = in.readString();
                facprice = in.readString();
            }

            /**
             * Writes the fields in the order the Parcel constructor reads them; a null string is
             * written and read back as null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(carid);
                dest.writeString(carname);
                dest.writeString(realprice);
                dest.writeString(showprice);
                dest.writeString(reduceprice);
                dest.writeString(proinfo);
                dest.writeString(belongTitle);
                dest.writeString(facprice);
            }

            /**
             * Zero because the object holds only strings and no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Android requires this public static CREATOR field to rebuild instances from a
             * Parcel; createFromParcel delegates to the constructor above and newArray allocates
             * an array of nulls of the given size.
             */
            public static final Creator<CarlistBean> CREATOR = new Creator<CarlistBean>() {
                @Override
                public CarlistBean createFromParcel(Parcel in) {
                    return new CarlistBean(in);
                }

                @Override
                public CarlistBean[] newArray(int size) {
                    return new CarlistBean[size];
                }
            };

            public String getBelongTitle() {
                return belongTitle;
            }

            public void setBelongTitle(String belongTitle) {
                this.belongTitle = belongTitle;
            }

            public String getCarid() {
                return carid;
            }

            public void setCarid(String carid) {
                this.carid = carid;
            }

            public String getCarname() {
                return carname;
            }

            public void setCarname(String carname) {
                this.carname = carname;
            }

            public String getRealprice() {
                return realprice;
            }

            public void setRealprice(String realprice) {
                this.realprice = realprice;
            }

            public String getShowprice() {
                return showprice;
            }

            public void setShowprice(String showprice) {
                this.showprice = showprice;
            }

            public String getReduceprice() {
                return reduceprice;
            }

            public void setReduceprice(String reduceprice) {
                this.reduceprice = reduceprice;
            }

            public String getProinfo() {
                return proinfo;
            }

            public void setProinfo(String proinfo) {
                this.proinfo = proinfo;
            }

            /**
             * facprice has a getter but no setter, so only deserialization or the Parcel
             * constructor fills it.
             */
            public String getFacprice() {
                return facprice;
            }
        }
    }
}
