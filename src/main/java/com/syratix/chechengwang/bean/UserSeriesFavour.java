/*
 * Holds one row of USER_SERIES_FAVOUR. UserSeriesFavourDao fills it through the six-argument
 * constructor in column order and saves it through the getters. id is the table's primary key and
 * remoteId a separate TEXT value, so nothing stops two entries with the same remoteId. The
 * @Transient selected flag is kept only in memory for the Checkable methods and is false after
 * loading.
 */
package com.syratix.chechengwang.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.Date;

/**
 * A car series in the local favourites. id is the favourite's id, remoteId the series'.
 */
@Entity
public class UserSeriesFavour implements Checkable {

    /**
     * Saved as epoch milliseconds; a null date is saved as NULL.
     */
    private Date date;
    @Id
    private Long id;
    private String title;
    private String thumb;
    private String price;
    private String remoteId;
    @Transient
    private boolean selected;

    /**
     * Parameters follow the column order DATE, _id, TITLE, THUMB, PRICE, REMOTE_ID, which is how
     * the DAO passes cursor values.
     */
    public UserSeriesFavour(Date date, Long id, String title, String thumb, String price,
            String remoteId) {
        this.date = date;
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.price = price;
        this.remoteId = remoteId;
    }

    public UserSeriesFavour() {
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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
