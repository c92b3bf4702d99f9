/*
 * Carries a car model id and name between components as a Parcelable. Both fields are set once in
 * the constructor and have no setters. The Parcel constructor reads carId then carName, the same
 * order writeToParcel writes them, since Parcel values are positional.
 */
package com.syratix.chechengwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car model id and name passed between screens.
 */
public class ParamCar implements Parcelable {
    private String carId;
    private String carName;

    public ParamCar(String carId, String carName) {
        this.carId = carId;
        this.carName = carName;
    }

    protected ParamCar(Parcel in) {
        carId = in.readString();
        carName = in.readString();
    }

    public String getCarId() {
        return carId;
    }

    public String getCarName() {
        return carName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carId);
        dest.writeString(carName);
    }

    /**
     * Android looks up this public static field by name to rebuild ParamCar objects and arrays
     * from a Parcel.
     */
    public static final Creator<ParamCar> CREATOR = new Creator<ParamCar>() {
        @Override
        public ParamCar createFromParcel(Parcel in) {
            return new ParamCar(in);
        }

        @Override
        public ParamCar[] newArray(int size) {
            return new ParamCar[size];
        }
    };
}
