/*
 * Draws the start view into a bitmap, puts that copy in the activity's content frame and moves it
 * along a quadratic curve to the target while it shrinks. FlyAnim.build() measures both ends and
 * prepares the animator. FlyAnimHelper.start() then adds the copy and runs the animator; when the
 * animator ends, start() removes the copy and scales the target to 1.2 and back. start() needs
 * build() first: without a built copy it does nothing.
 */
package com.syratix.chechengwang.widget.moveAnim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syratix.commonlib.view.NumberImageView;

/**
 * "Add to compare" animation: a copy of the tapped view flies along a curve into the compare
 * badge, which then gives a short bounce. The copy is drawn over the activity's content and
 * removed when it lands.
 */
public class FlyAnimHelper {

    private final Activity activity;

    private FlyAnimHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new helper on each call; it holds only the activity.
     */
    public static FlyAnimHelper with(Activity activity) {
        return new FlyAnimHelper(activity);
    }

    public static FlyAnimHelper create(Activity activity) {
        return with(activity);
    }

    public void start(final FlyAnim anim) {
        // Nothing runs if build() stopped early (start view not laid out, or no target) or if the
        // activity is closing.
        if (anim == null || anim.flyingView == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Sized like the start view; its position comes from setX/setY, not from layout gravity.
        content.addView(anim.flyingView, new FrameLayout.LayoutParams(anim.width, anim.height));
        anim.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                content.removeView(anim.flyingView);
                // The bounce starts only after the copy is gone: 100 ms up to 1.2x, then 100 ms
                // back to 1x.
                anim.target.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        anim.target.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    }
                }).start();
            }
        });
        anim.animator.start();
    }

    /**
     * One flight from a view to the badge. yOffset is added to both ends' window positions (the
     * callers pass minus the status bar height, to turn window into content coordinates).
     */
    public static class FlyAnim {
        private final View start;
        private final NumberImageView target;
        private final Activity activity;
        private final float yOffset;
        private ImageView flyingView;
        private ValueAnimator animator;
        private int width;
        private int height;

        public FlyAnim(View start, NumberImageView target, Activity activity, float yOffset) {
            this.start = start;
            this.target = target;
            this.activity = activity;
            this.yOffset = yOffset;
        }

        public FlyAnim build() {
            width = start.getWidth();
            height = start.getHeight();
            // A view that is not yet laid out has zero size, so no copy or animator is made.
            if (width <= 0 || height <= 0 || target == null) {
                return this;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Captures the view as it looks now, so the copy matches what was tapped.
            start.draw(new Canvas(bitmap));
            flyingView = new ImageView(activity);
            flyingView.setImageBitmap(bitmap);

            int[] startLocation = new int[2];
            int[] endLocation = new int[2];
            start.getLocationInWindow(startLocation);
            target.getLocationInWindow(endLocation);
            final float startX = startLocation[0];
            final float startY = startLocation[1] + yOffset;
            // Offsets the end so the copy's centre lands on the target's centre.
            final float endX = endLocation[0] + (target.getWidth() - width) / 2f;
            final float endY = endLocation[1] + yOffset + (target.getHeight() - height) / 2f;
            // The control point lifts the path above both ends, giving a thrown curve.
            final float controlX = (startX + endX) / 2f;
            // Example: start (100, 500), end (300, 100) and height 50 give a control point of
            // (200, 0).
            final float controlY = Math.min(startY, endY) - height * 2;

            flyingView.setX(startX);
            flyingView.setY(startY);
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(600);
            // The copy starts slowly and speeds up toward the badge.
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float t = (float) animation.getAnimatedValue();
                    float u = 1 - t;
                    // Quadratic Bezier curve: with the numbers above, t = 0.5 gives x = 0.25*100 +
                    // 0.5*200 + 0.25*300 = 200 and y = 0.25*500 + 0 + 0.25*100 = 150.
                    flyingView.setX(u * u * startX + 2 * u * t * controlX + t * t * endX);
                    flyingView.setY(u * u * startY + 2 * u * t * controlY + t * t * endY);
                    // Shrinks linearly from full size down to 0.4 of it at the end.
                    float scale = 1 - 0.6f * t;
                    flyingView.setScaleX(scale);
                    flyingView.setScaleY(scale);
                }
            });
            return this;
        }
    }
}
