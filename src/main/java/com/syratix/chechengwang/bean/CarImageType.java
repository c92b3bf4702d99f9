/*
 * Parcelable picture category with an int id and a name, with no setters, so both are fixed once
 * created or unparceled.
 */
package com.syratix.chechengwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture category.
 */
public class CarImageType implements Parcelable {
    private int categoryID;
    private String categoryName;

    public CarImageType() {
    }

    /**
     * The int comes first, then the string, matching writeToParcel. Swapping either side alone
     * would misread both fields.
     */
    protected CarImageType(Parcel in) {
        categoryID = in.readInt();
        categoryName = in.readString();
    }

    public int getCategoryID() {
        return categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryID);
        dest.writeString(categoryName);
    }

    /**
     * Rebuilds a category from a Parcel through the protected constructor. newArray only
     * allocates.
     */
    public static final Creator<CarImageType> CREATOR = new Creator<CarImageType>() {
        @Override
        public CarImageType createFromParcel(Parcel in) {
            return new CarImageType(in);
        }

        @Override
        public CarImageType[] newArray(int size) {
            return new CarImageType[size];
        }
    };
}
