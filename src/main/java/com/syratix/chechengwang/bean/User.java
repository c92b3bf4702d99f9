/*
 * Holds the signed-in user's profile and two login flags, and is Serializable so it can be stored
 * or passed whole. Only nickname, mobile, head and the two flags have setters; uid, sex and the
 * place names stay as first filled in.
 */
package com.syratix.chechengwang.bean;

import java.io.Serializable;

/**
 * The signed-in user.
 */
public class User implements Serializable {
    private String uid;
    private String nickname;
    private String mobile;
    private String head;
    /**
     * An int code whose values this class does not define; it defaults to 0.
     */
    private int sex;
    private String provincename;
    private String cityname;
    private String areaname;
    /**
     * login and thirdPartLogin both default to false on a new object.
     */
    private boolean login;
    private boolean thirdPartLogin;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getSex() {
        return sex;
    }

    public String getProvincename() {
        return provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public String getAreaname() {
        return areaname;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isThirdPartLogin() {
        return thirdPartLogin;
    }

    public void setThirdPartLogin(boolean thirdPartLogin) {
        this.thirdPartLogin = thirdPartLogin;
    }
}
