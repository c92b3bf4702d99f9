/*
 * Holds one row of USER_MODEL_FAVOUR. UserModelFavourDao builds it with the seven-argument
 * constructor in column order and writes it back through the getters. The selected flag is
 * @Transient, so greenDAO neither stores nor loads it. It is false on every entity read from the
 * database and lives only in memory for the Checkable methods.
 */
package com.syratix.chechengwang.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.Date;

/**
 * A car model in the local favourites. id is the favourite's id, remoteId the model's; brand is the
 * series name.
 */
@Entity
public class UserModelFavour implements Checkable {

    /**
     * Stored as epoch milliseconds in an INTEGER column; a null date is stored as NULL.
     */
    private Date date;
    @Id
    private Long id;
    private String name;
    private String brand;
    private String thumb;
    private String price;
    private String remoteId;
    @Transient
    private boolean selected;

    /**
     * The parameter order matches the table's column order, DATE first and _id second, which is
     * the order in which UserModelFavourDao passes cursor values.
     */
    public UserModelFavour(Date date, Long id, String name, String brand, String thumb, String price,
            String remoteId) {
        this.date = date;
        this.id = id;
        this.name = name;
        this.brand = brand;
        this.thumb = thumb;
        this.price = price;
        this.remoteId = remoteId;
    }

    public UserModelFavour() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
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
