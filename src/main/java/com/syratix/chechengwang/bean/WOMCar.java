/*
 * Holds the id, name and a count as strings, plus two boolean flags, carSeries and checked, each
 * with a getter and setter. koubei_num has a getter but no setter, so only code that writes the
 * field directly can fill it.
 */
package com.syratix.chechengwang.bean;

/**
 * A series or model whose owner reviews can be listed.
 */
public class WOMCar {
    private String car_id;
    private String car_name;
    private String koubei_num;
    private boolean carSeries;
    private boolean checked;

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getKoubei_num() {
        return koubei_num;
    }

    public boolean isCarSeries() {
        return carSeries;
    }

    public void setCarSeries(boolean carSeries) {
        this.carSeries = carSeries;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
