package com.syratix.chechengwang.widget.popup.animation;

import com.syratix.chechengwang.R;

/**
 * The enter and exit animations of a popup window.
 */
public class PopupAnimation {

    private final int enterAnim;
    private final int exitAnim;

    public PopupAnimation(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    /**
     * Slides in from the bottom and back out.
     */
    public static PopupAnimation create() {
        return new PopupAnimation(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }
}
