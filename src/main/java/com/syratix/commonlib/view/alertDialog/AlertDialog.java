/*
 * Inflates a shared frame and places the subclass's layout in its content container, full width
 * and anchored to the bottom. Opening starts a slide-in on the container. Closing by tap or
 * dismissWithAnim slides it out, then dismisses through a runnable posted for the animation's
 * duration. The flag and the pending runnable are cleared when the view is destroyed.
 */
package com.syratix.commonlib.view.alertDialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.syratix.chechengwang.R;

/**
 * A sheet that slides up from the bottom over a dimmed screen. The subclass names its content
 * layout and binds it; a tap on the dimmed area closes a cancelable sheet. dismissWithAnim slides
 * the sheet out before closing it.
 */
public abstract class AlertDialog extends DialogFragment {
    private ViewGroup contentContainer;
    /**
     * Stays true from the slide-out until dismissal, so repeated taps neither restart the
     * animation nor post a second dismissal.
     */
    private boolean dismissing;

    private final Runnable dismissAfterAnimation = new Runnable() {
        @Override
        public void run() {
            dismissing = false;
            // The fragment may already be gone when the delay ends.
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_custom_popup, container, false);
        contentContainer = (ViewGroup) root.findViewById(R.id.content_container);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A clickable container consumes taps inside the sheet, so only taps outside it reach the
        // root listener.
        contentContainer.setClickable(true);
        // The subclass layout is inflated before bindContent runs, so bindContent can find its
        // views.
        inflater.inflate(getContentLayoutId(), contentContainer, true);
        bindContent(contentContainer);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable()) {
                    dismissWithAnim();
                }
            }
        });
        contentContainer.startAnimation(AnimationUtils.loadAnimation(inflater.getContext(), R.anim.slide_in_bottom));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Full size with a transparent background lets the layout's own root cover the whole
            // screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroyView() {
        if (contentContainer != null) {
            // Keeps a pending dismissal from running against a destroyed view.
            contentContainer.removeCallbacks(dismissAfterAnimation);
        }
        dismissing = false;
        super.onDestroyView();
    }

    public abstract int getContentLayoutId();

    public abstract void bindContent(ViewGroup contentContainer);

    public void dismissWithAnim() {
        if (contentContainer == null || getContext() == null) {
            dismissAllowingStateLoss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        // Holds the sheet at its end position until dismissal, so it does not jump back.
        slideOut.setFillAfter(true);
        contentContainer.startAnimation(slideOut);
        // Posting for the animation's duration makes the dismissal run once the slide-out ends.
        contentContainer.postDelayed(dismissAfterAnimation, slideOut.getDuration());
    }
}
