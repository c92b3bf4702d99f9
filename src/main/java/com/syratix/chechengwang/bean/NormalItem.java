/*
 * Holds one article row of a list as plain fields with getters and setters. artType and showType
 * are plain ints whose meaning is left to the code that reads them, and haveRead is a flag that
 * starts false and is changed only through setHaveRead.
 */
package com.syratix.chechengwang.bean;

import java.util.List;

/**
 * An article of a list. artType 2 is a we-media article; showType picks the row layout.
 */
public class NormalItem {
    private String id;
    private String title;
    private String thumb;
    /**
     * Has a getter but no setter or constructor, so it stays null unless something writes the
     * field directly.
     */
    private List<String> imgList;
    private String authorName;
    /**
     * inputTime and viewTimes are kept as strings, so any date formatting or number parsing is
     * left to the callers.
     */
    private String inputTime;
    private String viewTimes;
    private int artType;
    private int showType;
    /**
     * Defaults to false for a new item.
     */
    private boolean haveRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getInputTime() {
        return inputTime;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public String getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(String viewTimes) {
        this.viewTimes = viewTimes;
    }

    public int getArtType() {
        return artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }
}
