/*
 * Holds one message of a comment thread and reports its type as the item type, so a multi-type
 * list adapter can pick the left or right row layout from it.
 */
package com.syratix.chechengwang.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A message of a comment thread; type 0 is shown on the left, 1 on the right.
 */
public class CommentHistory implements MultiItemEntity {
    private String id;
    private String username;
    private String head;
    private String content;
    private String formataddtime;
    private String position;
    private int type;

    /**
     * Returns the value given to setType; until that call it is 0, the left-side form, because int
     * fields start at 0.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getHead() {
        return head;
    }

    public String getContent() {
        return content;
    }

    public String getFormataddtime() {
        return formataddtime;
    }

    public String getPosition() {
        return position;
    }

    public void setType(int type) {
        this.type = type;
    }
}
