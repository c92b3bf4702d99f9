package com.syratix.chechengwang.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drop-down filter panel: it starts hidden, a() slides its content down into view over a dimmed
 * background, b() slides it back up and hides it, and c() tells whether it is shown. A tap on the
 * dimmed area outside the content hides it.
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
        setBackgroundColor(0x66000000);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Shows the panel.
     */
    public void a() {
        if (shown) {
            return;
        }
        shown = true;
        setVisibility(VISIBLE);
        final View content = content();
        if (content != null) {
            content.animate().cancel();
            content.setTranslationY(-Math.max(content.getHeight(), 1) * 1f);
            post(new Runnable() {
                @Override
                public void run() {
                    content.setTranslationY(-content.getHeight());
                    content.animate().translationY(0).setDuration(DURATION).setListener(null).start();
                }
            });
        }
    }

    /**
     * Hides the panel.
     */
    public void b() {
        if (!shown) {
            return;
        }
        shown = false;
        View content = content();
        if (content == null || content.getHeight() == 0) {
            setVisibility(GONE);
            return;
        }
        content.animate().cancel();
        content.animate().translationY(-content.getHeight()).setDuration(DURATION)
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
     * Whether the panel is shown (or being shown).
     */
    public boolean c() {
        return shown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the panel itself fell outside the content: they close it.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            b();
        }
        return true;
    }
}
