/*
 * Holds one dealer's data as strings, including price and coordinates, which callers must parse to
 * use as numbers.
 */
package com.syratix.chechengwang.bean;

import java.io.Serializable;

/**
 * Dealer entry of a car model: contact data, map position and quoted price.
 */
public class Agency implements Serializable {
    private String id;
    private String name;
    private String address;
    private String phone;
    private String price;
    private String scope;
    private String lat;
    private String lon;
    /**
     * The only field with a setter. It holds a selection mark rather than dealer data.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrice() {
        return price;
    }

    public String getScope() {
        return scope;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
