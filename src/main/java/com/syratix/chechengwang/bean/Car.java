/*
 * Parcelable record of one car model's specs, mostly strings except the float engine capacity.
 * seriesName and title are the only fields with setters. They let callers attach the series name
 * and group title, which then travel through a Parcel with the other fields.
 */
package com.syratix.chechengwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car model of a year list. title is the group title of the model.
 */
public class Car implements Parcelable {
    private String carID;
    private String carName;
    private String factoryPrice;
    private String drivingMode;
    private String gearbox;
    private String seatnum;
    /**
     * A float, unlike the string specs, so it defaults to 0 rather than null and is parceled with
     * writeFloat and readFloat.
     */
    private float engine_capacity;
    private String seriesName;
    private String title;

    public Car() {
    }

    /**
     * Reads six strings, the float, then two strings, mirroring writeToParcel field by field. A
     * new field must be added at the same position in both methods.
     */
    protected Car(Parcel in) {
        carID = in.readString();
        carName = in.readString();
        factoryPrice = in.readString();
        drivingMode = in.readString();
        gearbox = in.readString();
        seatnum = in.readString();
        engine_capacity = in.readFloat();
        seriesName = in.readString();
        title = in.readString();
    }

    public String getCarID() {
        return carID;
    }

    public String getCarName() {
        return carName;
    }

    public String getFactoryPrice() {
        return factoryPrice;
    }

    public String getDrivingMode() {
        return drivingMode;
    }

    public String getGearbox() {
        return gearbox;
    }

    public String getSeatnum() {
        return seatnum;
    }

    public float getEngine_capacity() {
        return engine_capacity;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carID);
        dest.writeString(carName);
        dest.writeString(factoryPrice);
        dest.writeString(drivingMode);
        dest.writeString(gearbox);
        dest.writeString(seatnum);
        dest.writeFloat(engine_capacity);
        dest.writeString(seriesName);
        dest.writeString(title);
    }

    /**
     * Parcel readers call createFromParcel to rebuild a Car through the protected constructor.
     * newArray gives an array of nulls of the requested size.
     */
    public static final Creator<Car> CREATOR = new Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel in) {
            return new Car(in);
        }

        @Override
        public Car[] newArray(int size) {
            return new Car[size];
        }
    };
}
