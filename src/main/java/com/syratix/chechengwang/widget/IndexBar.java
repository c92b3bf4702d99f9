/*
 * Draws the 26 letters A to Z in equal slices of the view's height and turns touches into letter
 * selections for a listener. A touch down or move maps its y position to a slice, stores it in
 * touchedIndex, highlights that letter and reports it with touching true, but only when the slice
 * changes. Lift or cancel reports the last letter with false and clears the highlight. The
 * listener interface chains three default methods, so a host can override whichever level it
 * needs.
 */
package com.syratix.chechengwang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index. Touching or sliding over a letter reports it with true; lifting the finger
 * reports the last letter with false, so the host can hide its letter bubble.
 */
public class IndexBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexChangedListener listener;
    /**
     * Index of the highlighted letter, or -1 when no finger is down. onDraw colours it and
     * notifyIndex reads it, so it must be a valid LETTERS index whenever notifyIndex runs.
     */
    private int touchedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is 20dp plus horizontal padding, limited by the parent's spec. Height takes
        // whatever the spec offers, since the letters stretch to fill it.
        int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(defaultWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private float cellHeight() {
        // Each letter gets an equal share of the padded height; for example, 520px tall with no
        // padding gives 20px per letter.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? 0xff447ff5 : 0xff666666);
            float centerY = getPaddingTop() + cell * i + cell / 2f;
            // Subtracting the mean of ascent (negative) and descent from the slice centre places
            // the baseline so the glyph is vertically centred in its slice.
            canvas.drawText(LETTERS[i], x, centerY - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Truncates y into a slice number: y = 45 with 20px slices gives 2, which is "C". The
        // clamp below maps touches above the first slice or below the last to A or Z.
        int index = (int) ((event.getY() - getPaddingTop()) / cellHeight());
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reports only when the finger enters a new slice, so sliding within one letter
                // sends no repeat calls.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    notifyIndex(true);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // touchedIndex is still valid here, so the release reports the last letter before
                // the highlight is cleared.
                if (touchedIndex >= 0) {
                    notifyIndex(false);
                }
                touchedIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void notifyIndex(boolean touching) {
        if (listener != null) {
            listener.onIndexSelected(LETTERS[touchedIndex], touching);
        }
    }

    /**
     * Hosts override any of the three: onIndexSelected is what the bar calls, and by default it
     * passes the letter on to onIndexChanged, which passes it on to updateIndicator.
     */
    public interface OnIndexChangedListener {
        default void updateIndicator(String index, boolean touching) {
        }

        default void onIndexChanged(String index, boolean touching) {
            updateIndicator(index, touching);
        }

        default void onIndexSelected(String index, boolean touching) {
            onIndexChanged(index, touching);
        }
    }
}
