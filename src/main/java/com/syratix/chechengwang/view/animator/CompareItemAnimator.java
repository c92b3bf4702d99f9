package com.syratix.chechengwang.view.animator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the compared-car strips: quick moves and removals, and no cross-fade when a
 * car card is rebound in place.
 */
public class CompareItemAnimator extends DefaultItemAnimator {

    public CompareItemAnimator() {
        setSupportsChangeAnimations(false);
        setMoveDuration(200);
        setRemoveDuration(150);
        setAddDuration(150);
    }
}
