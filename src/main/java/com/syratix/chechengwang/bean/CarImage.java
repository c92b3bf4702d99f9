/*
 * Parcelable holder for one picture and its car, so pictures can cross a Parcel. Only bigpic and
 * highpic have setters, which lets callers replace those two picture values while the small
 * picture and car data stay as read.
 */
package com.syratix.chechengwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car picture in three sizes, with the car it shows.
 */
public class CarImage implements Parcelable {
    private String smallpic;
    private String bigpic;
    private String highpic;
    private String carID;
    private String carName;
    private String price;
    private int hasDealer;

    public CarImage() {
    }

    /**
     * Reads six strings, then hasDealer as an int, in the same order writeToParcel writes them. A
     * mismatch between the two methods would put values into the wrong fields.
     */
    protected CarImage(Parcel in) {
        smallpic = in.readString();
        bigpic = in.readString();
        highpic = in.readString();
        carID = in.readString();
        carName = in.readString();
        price = in.readString();
        hasDealer = in.readInt();
    }

    public String getSmallpic() {
        return smallpic;
    }

    public String getBigpic() {
        return bigpic;
    }

    public void setBigpic(String bigpic) {
        this.bigpic = bigpic;
    }

    public String getHighpic() {
        return highpic;
    }

    public void setHighpic(String highpic) {
        this.highpic = highpic;
    }

    public String getCarID() {
        return carID;
    }

    public String getCarName() {
        return carName;
    }

    public String getPrice() {
        return price;
    }

    public int getHasDealer() {
        return hasDealer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(smallpic);
        dest.writeString(bigpic);
        dest.writeString(highpic);
        dest.writeString(carID);
        dest.writeString(carName);
        dest.writeString(price);
        dest.writeInt(hasDealer);
    }

    /**
     * Parcel readers rebuild each picture through the protected constructor. newArray returns an
     * array of nulls of the given size.
     */
    public static final Creator<CarImage> CREATOR = new Creator<CarImage>() {
        @Override
        public CarImage createFromParcel(Parcel in) {
            return new CarImage(in);
        }

        @Override
        public CarImage[] newArray(int size) {
            return new CarImage[size];
        }
    };
}
