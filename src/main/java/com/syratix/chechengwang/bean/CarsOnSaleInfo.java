/*
 * Models a dealer's cars on sale in three nested levels: a tab (this class) holds series, a series
 * holds groups, and a group holds cars. The three inner classes are Parcelable and nest their
 * lists with writeTypedList and createTypedArrayList, so a series can cross a Parcel with all its
 * groups and cars. The tab itself is not Parcelable. CarSeriesInfo also keeps a second, flat list
 * of cars set from outside, which is parceled beside the nested one.
 */
package com.syratix.chechengwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Cars a dealer sells, in one tab.
 */
public class CarsOnSaleInfo {
    private String title;
    /**
     * Only the elements of this list are Parcelable. The tab object and its title cannot be
     * written to a Parcel as they stand.
     */
    private List<CarSeriesInfo> carSeriesInfo;

    public String getTitle() {
        return title;
    }

    public List<CarSeriesInfo> getCarSeriesInfo() {
        return carSeriesInfo;
    }

    /**
     * A series of the tab; carOnSales is carlist flattened.
     */
    public static class CarSeriesInfo implements Parcelable {
        private List<CarsOnSaleList> carlist;
        /**
         * Not derived in this class. It stays null until setCarOnSales is called, and it keeps
         * whatever list was last set even if carlist differs from it.
         */
        private List<CarsOnSaleList.CarOnSale> carOnSales;

        public CarSeriesInfo() {
        }

        /**
         * Reads carlist, then carOnSales, the order writeToParcel writes them. Each call expects
         * the count-prefixed list that writeTypedList produces, and a list written as null comes
         * back null.
         */
        protected CarSeriesInfo(Parcel in) {
            carlist = in.createTypedArrayList(CarsOnSaleList.CREATOR);
            // Parcels copy by value, so a car held in both carlist and carOnSales is written
            // twice. After reading, it becomes two distinct objects, and a change to one no longer
            // shows in the other.
            carOnSales = in.createTypedArrayList(CarsOnSaleList.CarOnSale.CREATOR);
        }

        public List<CarsOnSaleList> getCarlist() {
            return carlist;
        }

        public List<CarsOnSaleList.CarOnSale> getCarOnSales() {
            return carOnSales;
        }

        public void setCarOnSales(List<CarsOnSaleList.CarOnSale> carOnSales) {
            this.carOnSales = carOnSales;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(carlist);
            dest.writeTypedList(carOnSales);
        }

        /**
         * Rebuilds a series, including every nested group and car, through the protected
         * constructor.
         */
        public static final Creator<CarSeriesInfo> CREATOR = new Creator<CarSeriesInfo>() {
            @Override
            public CarSeriesInfo createFromParcel(Parcel in) {
                return new CarSeriesInfo(in);
            }

            @Override
            public CarSeriesInfo[] newArray(int size) {
                return new CarSeriesInfo[size];
            }
        };

        /**
         * Cars of one group.
         */
        public static class CarsOnSaleList implements Parcelable {
            private String title;
            private List<CarOnSale> carlist;

            public CarsOnSaleList() {
            }

            /**
             * Reads the title first, then the group's cars, matching writeToParcel.
             */
            protected CarsOnSaleList(Parcel in) {
                title = in.readString();
                carlist = in.createTypedArrayList(CarOnSale.CREATOR);
            }

            public String getTitle() {
                return title;
            }

            public List<CarOnSale> getCarlist() {
                return carlist;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(title);
                dest.writeTypedList(carlist);
            }

            public static final Creator<CarsOnSaleList> CREATOR = new Creator<CarsOnSaleList>() {
                @Override
                public CarsOnSaleList createFromParcel(Parcel in) {
                    return new CarsOnSaleList(in);
                }

                @Override
                public CarsOnSaleList[] newArray(int size) {
                    return new CarsOnSaleList[size];
                }
            };

            /**
             * A car on sale; the first of a group shows the group title.
             */
            public static class CarOnSale implements Parcelable {
                /**
                 * Set only through setTitle or a Parcel. A car shows its group title only if a
                 * caller sets this and showTitle on it.
                 */
                private String title;
                private boolean showTitle;
                private String carid;
                private String carname;
                private String showprice;
                private String typeid;

                public CarOnSale() {
                }

                /**
                 * Reads title, the showTitle byte, then four strings, in the order writeToParcel
                 * uses. Any nonzero byte means true.
                 */
                protected CarOnSale(Parcel in) {
                    title = in.readString();
                    showTitle = in.readByte() != 0;
                    carid = in.readString();
                    carname = in.readString();
                    showprice = in.readString();
                    typeid = in.readString();
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public boolean isShowTitle() {
                    return showTitle;
                }

                public void setShowTitle(boolean showTitle) {
                    this.showTitle = showTitle;
                }

                public String getCarid() {
                    return carid;
                }

                public String getCarname() {
                    return carname;
                }

                public String getShowprice() {
                    return showprice;
                }

                public String getTypeid() {
                    return typeid;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(title);
                    // Written as 1 or 0, which the Parcel constructor turns back with != 0.
                    dest.writeByte((byte) (showTitle ? 1 : 0));
                    dest.writeString(carid);
                    dest.writeString(carname);
                    dest.writeString(showprice);
                    dest.writeString(typeid);
                }

                /**
                 * Used both for single cars and, through createTypedArrayList, to read the car
                 * lists of groups and series.
                 */
                public static final Creator<CarOnSale> CREATOR = new Creator<CarOnSale>() {
                    @Override
                    public CarOnSale createFromParcel(Parcel in) {
                        return new CarOnSale(in);
                    }

                    @Override
                    public CarOnSale[] newArray(int size) {
                        return new CarOnSale[size];
                    }
                };
            }
        }
    }
}
