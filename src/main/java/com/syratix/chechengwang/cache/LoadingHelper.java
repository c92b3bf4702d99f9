/*
 * Puts one full-size state overlay on top of a FrameLayout, either built in code or inflated from
 * a layout, and marks it with this class's name as its tag. Every show path goes through show,
 * which first removes any tagged child, so each parent carries at most one of these overlays. hide
 * finds overlays by that tag only. The alias methods lead to showEmpty, showRetry or hide.
 */
package com.syratix.chechengwang.cache;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syratix.chechengwang.R;

/**
 * One state view laid over a FrameLayout's content: loading, an empty tip or a retry prompt.
 * Showing a state replaces the one shown before; every hide method removes it.
 */
public class LoadingHelper {
    /**
     * Only children carrying exactly this tag are removed, so the parent's own content views are
     * never touched.
     */
    private static final String TAG = LoadingHelper.class.getName();

    public static void showLoading(FrameLayout parent, String text) {
        Context context = parent.getContext();
        LinearLayout content = column(context);
        // With null or empty text, only the spinner is shown.
        content.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(text)) {
            content.addView(label(context, text));
        }
        show(parent, cover(context, content, Color.WHITE));
    }

    /**
     * Shows the given loading layout, with the text in its tv_msg view.
     */
    public static void showLoading(FrameLayout parent, String text, int layoutRes) {
        // The view is inflated against the parent so its layout attributes resolve, but it is not
        // attached here. show adds it once, with match-parent size.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        View label = view.findViewById(R.id.tv_msg);
        // If the layout has no tv_msg, or tv_msg is not a TextView, the layout is shown without
        // the text.
        if (label instanceof TextView) {
            ((TextView) label).setText(text);
        }
        show(parent, view);
    }

    public static void showEmpty(FrameLayout parent, String text) {
        Context context = parent.getContext();
        LinearLayout content = column(context);
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.ic_empty_common);
        content.addView(image);
        content.addView(label(context, text));
        show(parent, cover(context, content, Color.WHITE));
    }

    public static void showEmptyTip(FrameLayout parent, String text) {
        showEmpty(parent, text);
    }

    public static void showEmptyView(FrameLayout parent, String text) {
        showEmpty(parent, text);
    }

    public static void showTip(FrameLayout parent, String text) {
        showEmpty(parent, text);
    }

    /**
     * Shows a failure prompt; tapping it runs the listener.
     */
    public static void showRetry(FrameLayout parent, View.OnClickListener onRetry) {
        Context context = parent.getContext();
        LinearLayout content = column(context);
        content.addView(label(context, "加载失败，点击重试"));
        View cover = cover(context, content, Color.WHITE);
        // The listener sits on the whole cover, so a tap anywhere on the overlay retries, not only
        // a tap on the label.
        cover.setOnClickListener(onRetry);
        show(parent, cover);
    }

    public static void showError(FrameLayout parent, View.OnClickListener onRetry) {
        showRetry(parent, onRetry);
    }

    public static void showLoadError(FrameLayout parent, View.OnClickListener onRetry) {
        showRetry(parent, onRetry);
    }

    public static void hide(FrameLayout parent) {
        // The loop walks backwards so that removing index i does not shift children that are still
        // to be checked.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (TAG.equals(parent.getChildAt(i).getTag())) {
                parent.removeViewAt(i);
            }
        }
    }

    public static void hideLoading(FrameLayout parent) {
        hide(parent);
    }

    public static void hideEmpty(FrameLayout parent) {
        hide(parent);
    }

    public static void hideEmptyView(FrameLayout parent) {
        hide(parent);
    }

    public static void hideTip(FrameLayout parent) {
        hide(parent);
    }

    private static void show(FrameLayout parent, View view) {
        // The previous overlay is removed first, so states replace each other instead of stacking.
        hide(parent);
        view.setTag(TAG);
        // Added as the last child, so it draws above the parent's other children and fills the
        // parent.
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static View cover(Context context, View content, int background) {
        FrameLayout cover = new FrameLayout(context);
        cover.setBackgroundColor(background);
        // A clickable cover takes the touches, so taps do not reach the content beneath it.
        cover.setClickable(true);
        cover.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return cover;
    }

    private static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        return column;
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(ContextCompat.getColor(context, R.color.text_light_888888));
        label.setGravity(Gravity.CENTER);
        // 12 dp is converted to pixels with the screen density; at density 2 this is 24 px on each
        // side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        label.setPadding(padding, padding, padding, padding);
        return label;
    }
}
