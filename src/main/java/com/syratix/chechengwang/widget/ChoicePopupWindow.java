/*
 * Builds its content in code as a full-screen vertical LinearLayout with the rows at its bottom.
 * At most two choice rows are added, each followed by a one-pixel divider, then a cancel row set
 * apart by a top margin. The backdrop and every row call dismiss, and only the choice rows also
 * reach the listener. show() anchors the window to the activity's decor view.
 */
package com.syratix.chechengwang.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom popup offering two choices and a cancel row over a dimmed screen. A choice closes the
 * popup and is reported to the listener; cancel or a tap outside only closes it.
 */
public class ChoicePopupWindow extends PopupWindow {

    private final Activity activity;

    public ChoicePopupWindow(Activity activity, String[] items, final OnChoiceListener listener) {
        // The window fills the screen so the tinted root covers everything, and taps above the
        // rows land on the root's own click listener.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(0x66000000);
        // The rows handle their own clicks, so only taps on the tinted area reach this listener.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Items past the second are ignored, and an empty array shows only the cancel row; index 0
        // maps to onFirstItemClick and any other index to onSecondItemClick.
        for (int i = 0; i < items.length && i < 2; i++) {
            final int index = i;
            TextView item = createRow(items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the callback runs; with a null listener a choice
                    // only closes it.
                    dismiss();
                    if (listener != null) {
                        if (index == 0) {
                            listener.onFirstItemClick();
                        } else {
                            listener.onSecondItemClick();
                        }
                    }
                }
            });
            root.addView(item);
            View divider = new View(activity);
            divider.setBackgroundColor(0xffe5e5e5);
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView cancel = createRow("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(8);
        root.addView(cancel, cancelParams);
        setContentView(root);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so the outside-touch setting takes effect; being
        // transparent, it leaves the root's tint as the only dimming.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private TextView createRow(String text) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(0xff333333);
        row.setBackgroundColor(0xffffffff);
        row.setPadding(0, dp(14), 0, dp(14));
        return row;
    }

    private int dp(int value) {
        // The conversion truncates: at density 1.5, dp(14) is 21 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    public void show() {
        // Skips a second show, and skips showing over an activity that is finishing, whose window
        // may no longer accept new ones.
        if (!isShowing() && !activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public interface OnChoiceListener {
        void onFirstItemClick();

        void onSecondItemClick();
    }
}
