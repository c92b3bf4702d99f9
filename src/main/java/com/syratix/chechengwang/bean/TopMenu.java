/*
 * Pairs an image id and a label with the Intent to launch for one menu entry. All three are fixed
 * at construction.
 */
package com.syratix.chechengwang.bean;

import android.content.Intent;

/**
 * An entry of the find-car top menu.
 */
public class TopMenu {
    private int imageID;
    private String desc;
    private Intent intent;

    public TopMenu(int imageID, String desc, Intent intent) {
        this.imageID = imageID;
        this.desc = desc;
        this.intent = intent;
    }

    public int getImageID() {
        return imageID;
    }

    public String getDesc() {
        return desc;
    }

    public Intent getIntent() {
        return intent;
    }
}
