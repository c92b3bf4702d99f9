/*
 * Shows an overlay inside the host Activity's content FrameLayout. The constructor inflates a
 * full-screen frame holding a content container, lets the subclass inflate and bind its own layout
 * into that container, then loads show and hide animations chosen by gravity. showAt and
 * showAsDropDown add the frame to the content view with a top padding, so the content starts at a
 * given offset. dismissWithAnim plays the hide animation, and its end listener detaches the frame.
 * Visibility is tracked both by the showing flag and by whether the frame has a parent.
 */
package com.syratix.chechengwang.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.syratix.chechengwang.R;

import java.lang.ref.WeakReference;

abstract public class BasePopup {
    /**
     * Created with BOTTOM gravity, but initViews switches it to TOP before applying it to the
     * content container.
     */
    private final FrameLayout.LayoutParams contentParams;
    private ViewGroup parentView;
    private ViewGroup popupView;
    private Animation showAnimation;
    private Animation hideAnimation;
    private WeakReference<Context> contextRef;
    private ViewGroup contentContainer;
    private int gravity;
    private boolean showing;

    /**
     * Calls removeFromParent only when the hide animation ends, so the frame stays attached while
     * the animation plays.
     */
    private Animation.AnimationListener hideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            removeFromParent();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Reacts to ACTION_DOWN only and returns false, so the touch is not consumed and the view can
     * still handle it.
     */
    private final View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismissWithAnim();
            }
            return false;
        }
    };

    /**
     * Order matters: initViews sets gravity to TOP, and initAnimations reads that to pick the
     * animation resources. Subclass getLayoutId and bindContent run from inside this constructor,
     * so subclass field initializers have not yet run when they are called.
     */
    public BasePopup(Context context) {
        contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        gravity = Gravity.CENTER;
        contextRef = new WeakReference<Context>(context);
        initViews();
        initAnimations();
        onInit();
    }

    protected void initViews() {
        // If the context has been collected, nothing is inflated and the view fields stay null.
        Context context = contextRef.get();
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The context must be an Activity; the popup frame is later added to its
            // android.R.id.content view.
            parentView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            popupView = (ViewGroup) inflater.inflate(R.layout.layout_custom_popup, parentView, false);
            popupView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentContainer = (ViewGroup) popupView.findViewById(R.id.content_container);
            contentParams.gravity = Gravity.TOP;
            contentContainer.setLayoutParams(contentParams);
            gravity = Gravity.TOP;
            // Runs after contentContainer is assigned, because inflateContent attaches the
            // subclass layout to it.
            inflateContent(inflater);
        }
    }

    public BasePopup setOutsideTouchable(boolean outsideTouchable) {
        // Tapping outmost_container dismisses the popup only while the listener is set here.
        View view = popupView.findViewById(R.id.outmost_container);
        if (outsideTouchable) {
            view.setOnTouchListener(outsideTouchListener);
        } else {
            view.setOnTouchListener(null);
        }
        return this;
    }

    protected void initAnimations() {
        showAnimation = createShowAnimation();
        hideAnimation = createHideAnimation();
    }

    public void showAsDropDown(View anchor) {
        if (!isShowing()) {
            int[] location = new int[2];
            int[] parentLocation = new int[2];
            anchor.getLocationOnScreen(location);
            parentView.getLocationOnScreen(parentLocation);

            // Distance from the top of the content view to the anchor's bottom edge. For example,
            // anchor top 300, anchor height 50 and content view top 75 give 275.
            int marginTop = location[1] + anchor.getHeight() - parentLocation[1];
            showAt(marginTop);
        }
    }

    public void showAt(int marginTop) {
        if (!isShowing()) {
            // Top padding on the full-screen frame pushes the TOP-gravity content container down
            // to the given offset.
            popupView.setPadding(0, marginTop, 0, 0);
            showContent(popupView);
        }
    }

    public boolean isShowing() {
        // Both conditions must hold: showing turns false only in removeFromParent, and the parent
        // check reports false whenever the frame is not in a hierarchy.
        return popupView.getParent() != null && showing;
    }

    public void dismissWithAnim() {
        // Does not check isShowing. The frame is detached only when the animation ends, through
        // hideListener.
        hideAnimation.setAnimationListener(hideListener);
        contentContainer.startAnimation(hideAnimation);
    }

    public void removeFromParent() {
        parentView.removeView(popupView);
        showing = false;
    }

    private void showContent(View popupView) {
        // The flag is set before addView, so isShowing reports true as soon as the frame has a
        // parent.
        showing = true;
        parentView.addView(popupView);
        contentContainer.startAnimation(showAnimation);
    }

    protected void onInit() {
    }

    public Animation createShowAnimation() {
        Context context = contextRef.get();
        // Returns null when the context is gone. With the TOP gravity set in initViews, this loads
        // the fade-in resource.
        return context == null ? null : AnimationUtils.loadAnimation(context, getAnimRes(gravity, true));
    }

    public Animation createHideAnimation() {
        Context context = contextRef.get();
        return context == null ? null : AnimationUtils.loadAnimation(context, getAnimRes(gravity, false));
    }

    /**
     * CENTER and TOP share the fade resources, BOTTOM uses the slide ones, and any other gravity
     * returns -1.
     */
    static int getAnimRes(int gravity, boolean isShow) {
        switch (gravity) {
            // center
            case Gravity.CENTER:
            case Gravity.TOP:
                return isShow ? R.anim.fade_in_center : R.anim.fade_out_center;

            // bottom
            case Gravity.BOTTOM:
                return isShow ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return -1;
    }

    protected void inflateContent(LayoutInflater inflater) {
        // With a non-null root, inflate attaches the layout to contentContainer and returns that
        // root. bindContent therefore receives the container itself, not the layout's top view.
        ViewGroup view = (ViewGroup) inflater.inflate(getLayoutId(), contentContainer);
        bindContent(view);
    }

    public abstract int getLayoutId();

    public abstract void bindContent(ViewGroup contentView);
}
