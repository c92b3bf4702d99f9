/*
 * Read-only holder of one comment's fields. Every field, including the time text and maxnum, is a
 * plain string that nothing here parses or converts.
 */
package com.syratix.chechengwang.bean;

/**
 * A comment on an article, with the reply it answers.
 */
public class ArticleComment {
    private String id;
    private String aid;
    private String pid;
    private String type;
    private String username;
    private String head;
    private String content;
    private String recontent;
    private String formataddtime;
    /**
     * Held as text like every other field, so any numeric use needs a conversion elsewhere.
     */
    private String maxnum;

    public String getId() {
        return id;
    }

    public String getAid() {
        return aid;
    }

    public String getPid() {
        return pid;
    }

    public String getType() {
        return type;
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

    public String getRecontent() {
        return recontent;
    }

    public String getFormataddtime() {
        return formataddtime;
    }

    public String getMaxnum() {
        return maxnum;
    }
}
