/*
 * Holds one row of the USER_SERIES_HISTORY table as a greenDAO entity. UserSeriesHistoryDao writes
 * date, id, title, thumb and price to the columns and reads them back. The selected flag is kept
 * in memory only and is not saved.
 */
package com.syratix.chechengwang.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.Date;

/**
 * A car series in the browsing history, keyed by the series id.
 */
@Entity
public class UserSeriesHistory implements Checkable {

    private Date date;
    @Id
    private Long id;
    private String title;
    private String thumb;
    private String price;
    @Transient
    private boolean selected;

    /**
     * Arguments come in column order 0 to 4, the order UserSeriesHistoryDao.readEntity reads them.
     * If the fields change, the constructor and that reader must change together.
     */
    public UserSeriesHistory(Date date, Long id, String title, String thumb, String price) {
        this.date = date;
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.price = price;
    }

    public UserSeriesHistory() {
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

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
