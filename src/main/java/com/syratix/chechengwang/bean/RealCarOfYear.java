/*
 * Pairs a model-year string with its list of Car objects and moves them through a Parcel. The list
 * is written with writeTypedList and read back with createTypedArrayList using Car.CREATOR, so Car
 * must stay Parcelable, and the year must come first on both sides.
 */
package com.syratix.chechengwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Cars of one model year, as one page.
 */
public class RealCarOfYear implements Parcelable {
    private String year;
    private List<Car> cars;

    public RealCarOfYear(String year, List<Car> cars) {
        this.year = year;
        this.cars = cars;
    }

    protected RealCarOfYear(Parcel in) {
        year = in.readString();
        // Builds a new list from the Parcel, so the rebuilt object does not share its list with
        // the sender.
        cars = in.createTypedArrayList(Car.CREATOR);
    }

    public String getYear() {
        return year;
    }

    public List<Car> getCars() {
        return cars;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(year);
        dest.writeTypedList(cars);
    }

    public static final Creator<RealCarOfYear> CREATOR = new Creator<RealCarOfYear>() {
        @Override
        public RealCarOfYear createFromParcel(Parcel in) {
            return new RealCarOfYear(in);
        }

        @Override
        public RealCarOfYear[] newArray(int size) {
            return new RealCarOfYear[size];
        }
    };
}
