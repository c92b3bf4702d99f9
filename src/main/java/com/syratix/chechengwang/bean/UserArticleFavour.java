/*
 * Describes one saved favourite article as a greenDAO entity, stored by UserArticleFavourDao in
 * table USER_ARTICLE_FAVOUR. Every field except selected maps to a column. selected is marked
 * Transient, so it is never saved and holds only the selection state exposed through Checkable.
 * The full constructor takes its values in the table's column order, which is the order the DAO
 * uses when it reads a row.
 */
package com.syratix.chechengwang.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.Date;

/**
 * An article in the local favourites. id is the favourite's id, remoteId the article's.
 */
@Entity
public class UserArticleFavour implements Checkable {

    /**
     * Stored by the DAO as epoch milliseconds; a null date becomes a NULL column.
     */
    private Date date;
    /**
     * May be null before insert; updateKeyAfterInsert in the DAO then sets it to the new row id.
     */
    @Id
    private Long id;
    private String title;
    private String thumb;
    private String inputTime;
    private String viewTimes;
    /**
     * The int columns are NOT NULL in the table, so a field that was never set is saved as 0.
     */
    private int showType;
    private int artType;
    private String source;
    private String authorName;
    private String remoteId;
    /**
     * Not a column, so it is false for every object read back from the database.
     */
    @Transient
    private boolean selected;

    public UserArticleFavour(Date date, Long id, String title, String thumb, String inputTime,
            String viewTimes, int showType, int artType, String source, String authorName,
            String remoteId) {
        this.date = date;
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.inputTime = inputTime;
        this.viewTimes = viewTimes;
        this.showType = showType;
        this.artType = artType;
        this.source = source;
        this.authorName = authorName;
        this.remoteId = remoteId;
    }

    /**
     * Lets greenDAO and other callers create an empty object and fill it through the setters.
     */
    public UserArticleFavour() {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getArtType() {
        return artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
