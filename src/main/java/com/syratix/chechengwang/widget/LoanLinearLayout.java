package com.syratix.chechengwang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the loan calculator: an optional check mark at the left, the item name (the views the
 * layout puts inside the row, or else its android:text), a grey sub name and the value at the
 * right. Once a left-image listener
 * is set the check mark shows, follows the row's selected state, and a tap on it reports the row
 * itself (so the listener can tell rows apart by id).
 */
public class LoanLinearLayout extends LinearLayout {

    private final ImageView leftImage;
    private final TextView nameView;
    private final TextView subNameView;
    private final TextView valueView;
    private final GradientDrawable checkDrawable = new GradientDrawable();

    public LoanLinearLayout(Context context) {
        this(context, null);
    }

    public LoanLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoanLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(15);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(padding, dp(12), padding, dp(12));
        }
        CharSequence name = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            name = a.getText(0);
            a.recycle();
        }

        checkDrawable.setShape(GradientDrawable.OVAL);
        leftImage = new ImageView(context);
        leftImage.setImageDrawable(checkDrawable);
        LayoutParams imageParams = new LayoutParams(dp(16), dp(16));
        imageParams.rightMargin = dp(10);
        leftImage.setVisibility(GONE);
        addView(leftImage, imageParams);

        nameView = new TextView(context);
        nameView.setTextColor(0xff333333);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameView.setText(name);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subNameView = new TextView(context);
        subNameView.setTextColor(0xff888888);
        subNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams subParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        subParams.leftMargin = dp(8);
        addView(subNameView, subParams);

        valueView = new TextView(context);
        valueView.setTextColor(0xff333333);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateCheck();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views from the layout (the row's label) go where the name is, after the check mark.
        List<View> labels = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != leftImage && child != nameView && child != subNameView && child != valueView) {
                labels.add(child);
            }
        }
        for (int i = 0; i < labels.size(); i++) {
            View label = labels.get(i);
            removeView(label);
            addView(label, 1 + i);
        }
        if (!labels.isEmpty()) {
            nameView.setVisibility(GONE);
            LayoutParams subParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            subParams.rightMargin = dp(8);
            subNameView.setLayoutParams(subParams);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setSubName(String subName) {
        subNameView.setText(subName);
        subNameView.setVisibility(TextUtils.isEmpty(subName) ? INVISIBLE : VISIBLE);
    }

    public void setLeftImageClickListener(final OnClickListener listener) {
        leftImage.setVisibility(listener == null ? GONE : VISIBLE);
        leftImage.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(LoanLinearLayout.this);
            }
        });
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateCheck();
    }

    private void updateCheck() {
        // Constructor-time calls from View come before the check drawable's view exists.
        if (leftImage == null) {
            return;
        }
        checkDrawable.setStroke(dp(1), isSelected() ? 0xff447ff5 : 0xffbbbbbb);
        checkDrawable.setColor(isSelected() ? 0xff447ff5 : 0x00000000);
        leftImage.invalidate();
    }
}
