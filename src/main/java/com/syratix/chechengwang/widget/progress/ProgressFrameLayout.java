/*
 * Adds a state page as the top child over the existing content children and hides those children.
 * It remembers each child's visibility so showContent can restore it. The loading page is built
 * once and reused; the empty, error and no-network pages are built anew on each call. Only one
 * state page is present at a time: showing another page or returning to content removes the
 * current one first.
 */
package com.syratix.chechengwang.widget.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Frame that switches its content between states: the content itself, a loading spinner, an
 * empty page (picture and text) and an error page whose retry button calls back. In any state but
 * content the content children are hidden, except those whose ids showLoading(List) keeps.
 */
public class ProgressFrameLayout extends FrameLayout {

    /**
     * Views this layout added itself; setContentVisible skips them so they are never treated as
     * content.
     */
    private final List<View> stateViews = new ArrayList<>();
    /**
     * The visibility each content child had before it was hidden; the entry is removed when the
     * child is restored.
     */
    private final Map<View, Integer> hiddenVisibility = new HashMap<>();
    private View loadingView;
    private View currentStateView;

    public ProgressFrameLayout(Context context) {
        this(context, null);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void showContent() {
        removeStateView();
        setContentVisible(true, null);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(List<Integer> skipIds) {
        if (loadingView == null) {
            ProgressBar progressBar = new ProgressBar(getContext());
            FrameLayout wrapper = new FrameLayout(getContext());
            // Clickable, so taps on the loading page are consumed and do not reach children left
            // visible under it.
            wrapper.setClickable(true);
            wrapper.addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingView = wrapper;
        }
        // skipIds holds the ids of content children that keep their current state while loading
        // shows.
        showStateView(loadingView, skipIds);
    }

    public void showEmpty(int imageRes, String text) {
        showStateView(createMessageView(imageRes, text, null, null), null);
    }

    public void showError(OnClickListener retryListener) {
        // Fixed interface text; showRetry shows this same page.
        showStateView(createMessageView(0, "加载失败", "重新加载", retryListener), null);
    }

    public void showRetry(OnClickListener retryListener) {
        showError(retryListener);
    }

    public void showNoNetwork(OnClickListener retryListener) {
        showStateView(createMessageView(0, "网络不可用，请检查网络设置", "重新加载", retryListener), null);
    }

    /**
     * Hides the loading spinner, if shown, and brings the content back.
     */
    public void hideLoading() {
        // Empty and error pages stay; only the loading page is taken down.
        if (currentStateView == loadingView) {
            showContent();
        }
    }

    private View createMessageView(int imageRes, String text, String buttonText, final OnClickListener listener) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setClickable(true);
        if (imageRes != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(imageRes);
            layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView message = new TextView(getContext());
        message.setText(text);
        message.setTextColor(0xff888888);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(12);
        layout.addView(message, messageParams);
        if (buttonText != null) {
            TextView button = new TextView(getContext());
            button.setText(buttonText);
            button.setTextColor(0xff447ff5);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setPadding(dp(20), dp(8), dp(20), dp(8));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null retry listener gives a button that does nothing when tapped.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.topMargin = dp(12);
            layout.addView(button, buttonParams);
        }
        return layout;
    }

    private void showStateView(View view, List<Integer> skipIds) {
        // Removing first also lets the reused loading view be added again, since a view that
        // already has a parent cannot be added.
        removeStateView();
        setContentVisible(false, skipIds);
        currentStateView = view;
        stateViews.add(view);
        // Added last, so it draws above the content and gets touches first; MATCH_PARENT covers
        // the whole frame.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeStateView() {
        if (currentStateView != null) {
            removeView(currentStateView);
            stateViews.remove(currentStateView);
            currentStateView = null;
        }
    }

    private void setContentVisible(boolean visible, List<Integer> skipIds) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (stateViews.contains(child)) {
                continue;
            }
            if (visible) {
                // Children get back the visibility they had before a state page covered them.
                Integer saved = hiddenVisibility.remove(child);
                // Children added while a state page was up have no entry and keep their current
                // visibility.
                if (saved != null) {
                    child.setVisibility(saved);
                }
            } else if (skipIds == null || !skipIds.contains(child.getId())) {
                // Only the first hide records a visibility. An INVISIBLE child hidden for loading
                // and then for an error is saved as INVISIBLE once, not overwritten with GONE, and
                // it comes back INVISIBLE.
                if (!hiddenVisibility.containsKey(child)) {
                    hiddenVisibility.put(child, child.getVisibility());
                }
                child.setVisibility(GONE);
            }
        }
    }
}
