package com.syratix.chechengwang.widget.popup;

import com.syratix.chechengwang.widget.popup.animation.PopupAnimation;

/**
 * How a PopupDialog looks and behaves: style 0 sits at the bottom at full width, any other style
 * is centred; the animation, whether back and outside taps cancel it, and how much the screen
 * behind is dimmed.
 */
public class PopupConfig {

    private final int style;
    private final PopupAnimation animation;
    private final boolean cancelable;
    private final float dimAmount;

    private PopupConfig(Builder builder) {
        this.style = builder.style;
        this.animation = builder.animation;
        this.cancelable = builder.cancelable;
        this.dimAmount = builder.dimAmount;
    }

    public int getStyle() {
        return style;
    }

    public PopupAnimation getAnimation() {
        return animation;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public static class Builder {
        private int style;
        private PopupAnimation animation;
        private boolean cancelable = true;
        private float dimAmount = 0.5f;

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setAnimation(PopupAnimation animation) {
            this.animation = animation;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public PopupConfig build() {
            return new PopupConfig(this);
        }
    }
}
