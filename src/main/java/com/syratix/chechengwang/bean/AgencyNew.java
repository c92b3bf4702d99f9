package com.syratix.chechengwang.bean;

/**
 * Dealer row of a dealer list.
 */
public class AgencyNew {
    private String id;
    private String servicePhone;

    public String getId() {
        return id;
    }

    public String getServicePhone() {
        return servicePhone;
    }
}
