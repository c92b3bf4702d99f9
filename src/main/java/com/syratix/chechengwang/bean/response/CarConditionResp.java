/*
 * Holds the option groups of a car search screen as eleven lists of CarConditionFirstLevel, each
 * handed out unchanged by its getter. There are no setters or constructors, so the lists can only
 * be placed by filling the private fields by name. Each getter returns the stored list itself, so
 * a change made through it changes this object.
 */
package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.CarConditionFirstLevel;

import java.util.List;

/**
 * The option groups of the find-car-by-condition screen, one list per group key.
 */
public class CarConditionResp {

    /**
     * A group that never arrived stays null rather than empty. Code that loops over any of these
     * lists must therefore check for null first.
     */
    private List<CarConditionFirstLevel> level;
    private List<CarConditionFirstLevel> nation;
    private List<CarConditionFirstLevel> gearbox;
    private List<CarConditionFirstLevel> fuelType;
    private List<CarConditionFirstLevel> capacity;
    private List<CarConditionFirstLevel> zws;
    private List<CarConditionFirstLevel> csjg;
    private List<CarConditionFirstLevel> scfs;
    private List<CarConditionFirstLevel> aiForm;
    private List<CarConditionFirstLevel> drivingMode;
    private List<CarConditionFirstLevel> otherSearchs;

    public List<CarConditionFirstLevel> getAiForm() {
        return aiForm;
    }

    public List<CarConditionFirstLevel> getCapacity() {
        return capacity;
    }

    public List<CarConditionFirstLevel> getCsjg() {
        return csjg;
    }

    public List<CarConditionFirstLevel> getDrivingMode() {
        return drivingMode;
    }

    public List<CarConditionFirstLevel> getFuelType() {
        return fuelType;
    }

    public List<CarConditionFirstLevel> getGearbox() {
        return gearbox;
    }

    public List<CarConditionFirstLevel> getLevel() {
        return level;
    }

    public List<CarConditionFirstLevel> getNation() {
        return nation;
    }

    public List<CarConditionFirstLevel> getOtherSearchs() {
        return otherSearchs;
    }

    public List<CarConditionFirstLevel> getScfs() {
        return scfs;
    }

    public List<CarConditionFirstLevel> getZws() {
        return zws;
    }
}
