/*
 * Mutable record of one model in a series. Every field except has_dealer has a setter, so callers
 * can build or adjust models in code. title together with top lets a list draw a group header
 * above a model.
 */
package com.syratix.chechengwang.bean;

/**
 * A car model of a series. title and top mark the first model of a group.
 */
public class CarModel {
    private String id;
    private String name;
    private String dealerPrice;
    private String factoryPrice;
    private String seatnum;
    /**
     * A float that defaults to 0, unlike the string fields, which default to null.
     */
    private float engine_capacity;
    /**
     * Read-only int flag with no setter; it keeps whatever value the instance was given.
     */
    private int has_dealer;
    private String title;
    /**
     * Stays false until setTop is called, so a model is treated as a group's first only when a
     * caller marks it.
     */
    private boolean top;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDealerPrice() {
        return dealerPrice;
    }

    public void setDealerPrice(String dealerPrice) {
        this.dealerPrice = dealerPrice;
    }

    public String getFactoryPrice() {
        return factoryPrice;
    }

    public void setFactoryPrice(String factoryPrice) {
        this.factoryPrice = factoryPrice;
    }

    public String getSeatnum() {
        return seatnum;
    }

    public void setSeatnum(String seatnum) {
        this.seatnum = seatnum;
    }

    public float getEngine_capacity() {
        return engine_capacity;
    }

    public void setEngine_capacity(float engine_capacity) {
        this.engine_capacity = engine_capacity;
    }

    public int getHas_dealer() {
        return has_dealer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
