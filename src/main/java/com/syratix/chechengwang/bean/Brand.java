/*
 * Parcelable holder reused for brands and series. Besides the data fields it carries list state
 * (position, checked, top), which travels with it through a Parcel. The constructors fill only id,
 * name and optionally picUrl, leaving the rest null, 0 or false until set.
 */
package com.syratix.chechengwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A brand or a car series (the same shape serves both); toString gives the name.
 */
public class Brand implements Parcelable {
    private String id;
    private String name;
    private String picUrl;
    private String price;
    private String num;
    private String firstNum;
    private String evaluateAverage;
    private int position;
    private boolean checked;
    private boolean top;

    public Brand() {
    }

    public Brand(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Brand(String id, String name, String picUrl) {
        this.id = id;
        this.name = name;
        this.picUrl = picUrl;
    }

    /**
     * Must read in exactly the order writeToParcel writes: seven strings, then position as an int,
     * then checked and top as one byte each.
     */
    protected Brand(Parcel in) {
        id = in.readString();
        name = in.readString();
        picUrl = in.readString();
        price = in.readString();
        num = in.readString();
        firstNum = in.readString();
        evaluateAverage = in.readString();
        position = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel stores.
        checked = in.readByte() != 0;
        top = in.readByte() != 0;
    }

    /**
     * Returns name unchanged, so anything that displays the object through toString shows the
     * name. An instance made with the no-argument constructor gives null.
     */
    @Override
    public String toString() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getFirstNum() {
        return firstNum;
    }

    public void setFirstNum(String firstNum) {
        this.firstNum = firstNum;
    }

    public String getEvaluateAverage() {
        return evaluateAverage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(picUrl);
        dest.writeString(price);
        dest.writeString(num);
        dest.writeString(firstNum);
        dest.writeString(evaluateAverage);
        dest.writeInt(position);
        // Booleans go out as 1 or 0 bytes, which the Parcel constructor turns back with != 0.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (top ? 1 : 0));
    }

    /**
     * Rebuilds a Brand through the protected Parcel constructor. newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
