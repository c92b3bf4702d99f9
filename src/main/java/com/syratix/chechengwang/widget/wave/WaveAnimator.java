/*
 * Drives WaveView.setWaveShiftRatio through the "waveShiftRatio" property, from 0 to 1 every 2
 * seconds at constant speed and repeating forever; a shift of 1 is one full wave length, so each
 * restart at 0 looks seamless.
 */
package com.syratix.chechengwang.widget.wave;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Moves a WaveView's waves sideways in an endless loop between start() and stop().
 */
public class WaveAnimator {

    private final ObjectAnimator shiftAnimator;

    public WaveAnimator(WaveView waveView) {
        shiftAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shiftAnimator.setDuration(2000);
        shiftAnimator.setInterpolator(new LinearInterpolator());
    }

    public void start() {
        // Repeated start calls leave a running loop alone instead of restarting it from 0.
        if (!shiftAnimator.isStarted()) {
            shiftAnimator.start();
        }
    }

    public void stop() {
        shiftAnimator.cancel();
    }
}
