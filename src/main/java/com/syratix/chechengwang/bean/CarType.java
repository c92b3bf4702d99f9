/*
 * Parcelable model choice whose checked flag is written into the Parcel along with its data. A
 * copy rebuilt from a Parcel therefore keeps its selection state.
 */
package com.syratix.chechengwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car model to pick; toString gives the name. saleState 1 means no longer sold.
 */
public class CarType implements Parcelable {
    private String id;
    private String name;
    private String picUrl;
    private String year;
    private int saleState;
    private boolean checked;

    public CarType() {
    }

    /**
     * Order must match writeToParcel: four strings, saleState as an int, then checked as a byte.
     */
    protected CarType(Parcel in) {
        id = in.readString();
        name = in.readString();
        picUrl = in.readString();
        year = in.readString();
        saleState = in.readInt();
        // Any nonzero byte is read as true; writeToParcel writes only 1 or 0.
        checked = in.readByte() != 0;
    }

    /**
     * Returns name as is, so an instance made with the no-argument constructor and never named
     * prints as null.
     */
    @Override
    public String toString() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getYear() {
        return year;
    }

    public int getSaleState() {
        return saleState;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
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
        dest.writeString(year);
        dest.writeInt(saleState);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    /**
     * Parcel readers rebuild each CarType through the protected constructor. newArray allocates an
     * array of nulls.
     */
    public static final Creator<CarType> CREATOR = new Creator<CarType>() {
        @Override
        public CarType createFromParcel(Parcel in) {
            return new CarType(in);
        }

        @Override
        public CarType[] newArray(int size) {
            return new CarType[size];
        }
    };
}
