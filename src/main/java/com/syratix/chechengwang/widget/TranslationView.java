package com.syratix.chechengwang.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Drop-down filter panel: it starts hidden, show() slides it down into view, hide() slides it back up
 * and hides it, and isShowing() tells whether it is shown (or being shown).
 */
public class TranslationView extends FrameLayout {

    private static final int DURATION = 200;
    private boolean shown;

    public TranslationView(Context context) {
        this(context, null);
    }

    public TranslationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    /**
     * Shows the panel.
     */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        setVisibility(VISIBLE);
        animate().cancel();
        // The height is known only after the first layout, so the slide starts on the next frame.
        setTranslationY(-Math.max(getHeight(), 1));
        post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    setTranslationY(-getHeight());
                    animate().translationY(0).setDuration(DURATION).setListener(null).start();
                }
            }
        });
    }

    /**
     * Hides the panel.
     */
    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        animate().cancel();
        if (getHeight() == 0) {
            setVisibility(GONE);
            return;
        }
        animate().translationY(-getHeight()).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!shown) {
                            setVisibility(GONE);
                        }
                    }
                }).start();
    }

    /**
     * Whether the panel is shown.
     */
    public boolean isShowing() {
        return shown;
    }
}
