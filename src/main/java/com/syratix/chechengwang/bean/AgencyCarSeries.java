/*
 * Holds a dealer's series as a list of AgencyCar entries. Only AgencyCar is Parcelable, so single
 * cars can be written to and rebuilt from an Android Parcel, while the series wrapper cannot.
 */
package com.syratix.chechengwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One series a dealer sells, with its cars.
 */
public class AgencyCarSeries {
    /**
     * Defaults to null. The getter returns this list itself, so a caller that changes the returned
     * list changes the series.
     */
    private List<AgencyCar> carlist;

    public List<AgencyCar> getCarlist() {
        return carlist;
    }

    /**
     * A car sold by a dealer.
     */
    public static class AgencyCar implements Parcelable {
        private String carid;
        private String carname;
        private String typeid;

        public AgencyCar() {
        }

        /**
         * Reads the three strings in the same order writeToParcel writes them: carid, carname,
         * typeid. Changing the order on one side only would shift each value into the wrong field.
         */
        protected AgencyCar(Parcel in) {
            carid = in.readString();
            carname = in.readString();
            typeid = in.readString();
        }

        public String getCarid() {
            return carid;
        }

        public String getCarname() {
            return carname;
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
            dest.writeString(carid);
            dest.writeString(carname);
            dest.writeString(typeid);
        }

        /**
         * Parcel readers call createFromParcel to rebuild a car through the protected constructor.
         * newArray only allocates an array of nulls of the requested size.
         */
        public static final Creator<AgencyCar> CREATOR = new Creator<AgencyCar>() {
            @Override
            public AgencyCar createFromParcel(Parcel in) {
                return new AgencyCar(in);
            }

            @Override
            public AgencyCar[] newArray(int size) {
                return new AgencyCar[size];
            }
        };
    }
}
