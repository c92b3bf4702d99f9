/*
 * Carries a city's id and name plus a checked flag, and can be built from a database Area, from
 * plain values, or rebuilt from a Parcel. writeToParcel and the Parcel constructor must keep the
 * same order of id, name, checked, because Parcel values are read back by position.
 */
package com.syratix.chechengwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syratix.chechengwang.bean.db.Area;

/**
 * A city: id and name.
 */
public class Location implements Parcelable {
    private String id;
    private String name;
    private boolean checked;

    public Location() {
    }

    /**
     * Copies only id and name from the Area, so checked stays false.
     */
    public Location(Area area) {
        this.id = area.getId();
        this.name = area.getName();
    }

    public Location(String id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    protected Location(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        checked = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
