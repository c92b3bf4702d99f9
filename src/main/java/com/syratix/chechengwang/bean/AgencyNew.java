/*
 * Read-only holder for one dealer row: id, name, address and service phone, each exposed through a
 * getter, with no setters or derived values.
 */
package com.syratix.chechengwang.bean;

/**
 * Dealer row of a dealer list.
 */
public class AgencyNew {
    private String id;
    private String servicePhone;
    private String name;
    private String address;

    public String getId() {
        return id;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
