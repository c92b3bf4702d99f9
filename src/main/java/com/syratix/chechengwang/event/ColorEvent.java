package com.syratix.chechengwang.event;

/**
 * Posted when the picture screen switches to another colour.
 */
public class ColorEvent {

    private String colorId;

    public ColorEvent(String colorId) {
        this.colorId = colorId;
    }

    public String getColorId() {
        return colorId;
    }
}
