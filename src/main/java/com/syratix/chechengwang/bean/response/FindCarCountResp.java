package com.syratix.chechengwang.bean.response;

/**
 * How many series and models match the chosen conditions.
 */
public class FindCarCountResp {

    private String chexiNum;
    private String chexingNum;

    public String getChexiNum() {
        return chexiNum;
    }

    public String getChexingNum() {
        return chexingNum;
    }
}
