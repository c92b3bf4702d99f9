/*
 * Carries the mobile number, password and code of a registration, fixed at construction and never
 * read back through getters.
 */
package com.syratix.chechengwang.bean.request;

/**
 * Body of the register request.
 */
public class RegisterReq {

    private String mobile;
    private String pwd;
    private String code;

    public RegisterReq(String mobile, String pwd, String code) {
        this.mobile = mobile;
        this.pwd = pwd;
        this.code = code;
    }
}
