/*
 * Applies the PopupConfig to the dialog window each time content is set. It replaces the window's
 * own animations with view animations on the content frame. The enter animation is attached when
 * content is set, and dismiss() plays the exit animation before the dialog really closes. With no
 * animation in the config, the dialog opens and closes like a plain dialog.
 */
package com.syratix.chechengwang.widget.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * A dialog window placed and animated as its PopupConfig says. Its content is set with
 * setContentView before show().
 */
public class PopupDialog extends Dialog {

    private final PopupConfig config;

    public PopupDialog(Context context, PopupConfig config) {
        super(context);
        this.config = config;
        // Window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(config.isCancelable());
        // One flag controls both the back key and taps outside.
        setCanceledOnTouchOutside(config.isCancelable());
    }

    public PopupConfig getConfig() {
        return config;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Window settings are applied only here, so a dialog shown without setContentView keeps
        // the default window.
        applyWindowConfig();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyWindowConfig();
    }

    private void applyWindowConfig() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // A transparent background means only the content's own drawing shows, over the dimmed
        // screen.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(config.getDimAmount());
        if (config.getStyle() == 0) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (config.getAnimation() != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Clears the window animation so it does not run on top of the content animation.
            params.windowAnimations = 0;
            window.setAttributes(params);
            View decor = window.findViewById(android.R.id.content);
            // setAnimation starts the animation when the content is next drawn, which is when the
            // dialog appears.
            decor.setAnimation(AnimationUtils.loadAnimation(getContext(), config.getAnimation().getEnterAnim()));
        }
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        Activity owner = getOwnerActivity();
        // Closes at once when there is nothing to animate or the owner activity is closing.
        if (config.getAnimation() == null || getWindow() == null || (owner != null && owner.isFinishing())) {
            super.dismiss();
            return;
        }
        Animation exit = AnimationUtils.loadAnimation(getContext(), config.getAnimation().getExitAnim());
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismissal waits for the exit animation; until then isShowing() stays
                // true.
                PopupDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        getWindow().findViewById(android.R.id.content).startAnimation(exit);
    }
}
