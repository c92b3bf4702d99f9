package com.syratix.chechengwang.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

/**
 * A followed we-media author, keyed by the author id; subId is the subscription's id on the server.
 * Also the element of the server's list of followed authors.
 */
@Entity
public class WeMediaPublisher {

    @Id
    private Long id;
    private String name;
    private String pic;
    private String subId;
    private Date date;

    public WeMediaPublisher(Long id, String name, String pic, String subId, Date date) {
        this.id = id;
        this.name = name;
        this.pic = pic;
        this.subId = subId;
        this.date = date;
    }

    public WeMediaPublisher() {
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
