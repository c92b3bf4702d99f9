/*
 * Holds the series suggested after a price enquiry. Each RelateCar can be written to and rebuilt
 * from a Parcel, so the list can be put into an Intent or Bundle.
 */
package com.syratix.chechengwang.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Answer to a price enquiry: related series to suggest next.
 */
public class AskPriceResp {

    private List<RelateCar> cars;

    public List<RelateCar> getCars() {
        return cars;
    }

    /**
     * A suggested series. Parcelable, as the list travels to the success screen in an Intent.
     */
    public static class RelateCar implements Parcelable {

        private String name;
        private String picurl;
        private String typeid;
        private String zhidaoprice;

        /**
         * Reads the fields in the same order writeToParcel writes them: name, picurl, typeid,
         * zhidaoprice. Changing one order without the other would swap values between fields.
         */
        protected RelateCar(Parcel in) {
            name = in.readString();
            picurl = in.readString();
            typeid = in.readString();
            zhidaoprice = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(picurl);
            dest.writeString(typeid);
            dest.writeString(zhidaoprice);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        /**
         * Android uses CREATOR to rebuild RelateCar objects and arrays from a Parcel. newArray
         * returns an array of the given size filled with nulls.
         */
        public static final Creator<RelateCar> CREATOR = new Creator<RelateCar>() {
            @Override
            public RelateCar createFromParcel(Parcel in) {
                return new RelateCar(in);
            }

            @Override
            public RelateCar[] newArray(int size) {
                return new RelateCar[size];
            }
        };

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
