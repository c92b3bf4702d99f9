/*
 * Holds a car model's id, names, selection flag and date for the compare list; being Serializable,
 * it can travel whole in an Intent or Bundle.
 */
package com.syratix.chechengwang.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A car model in the compare list.
 */
public class CompareCarModelEntity implements Serializable {
    private Long id;
    private String modelName;
    private String seriesName;
    /**
     * The only field with a setter, so ticking a row changes just this; the others are fixed by
     * the constructor.
     */
    private boolean selected;
    /**
     * getDate returns this same mutable Date object, so changing it changes the entity.
     */
    private Date date;

    public CompareCarModelEntity(Long id, String modelName, String seriesName, boolean selected, Date date) {
        this.id = id;
        this.modelName = modelName;
        this.seriesName = seriesName;
        this.selected = selected;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public String getModelName() {
        return modelName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Date getDate() {
        return date;
    }
}
