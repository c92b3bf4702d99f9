package com.syratix.chechengwang.bean;

import java.io.Serializable;

/**
 * Name and phone number last used for a price request.
 */
public class Contact implements Serializable {
    private String name;
    private String phoneNum;

    public Contact(String name, String phoneNum) {
        this.name = name;
        this.phoneNum = phoneNum;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
