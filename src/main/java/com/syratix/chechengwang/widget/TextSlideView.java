/*
 * Spaces the labels evenly between two insets of twice the thumb radius, and draws text, line,
 * ticks and thumb from that geometry. Touches are mapped back onto the same geometry. setString
 * and setCurrentPosition change the state that onDraw reads. While a finger is down, dragX
 * overrides the stop-based thumb position so the thumb follows the finger. On release the x is
 * rounded to the nearest stop, stored and passed to the listener.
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
 * A slider with labelled stops: the labels sit above a line with one tick per stop, and a round
 * thumb marks the current stop. Dragging or tapping moves the thumb to the nearest stop and
 * reports its index when the finger lifts.
 */
public class TextSlideView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float tickHeight;
    /**
     * Never null: setString turns null into an empty array, and an empty array turns off drawing
     * and touch handling.
     */
    private String[] strings = new String[0];
    private int currentPosition;
    /**
     * Thumb x while a finger is down, or -1 when no drag is active; a drag x is clamped to at
     * least startX(), so it is never negative.
     */
    private float dragX = -1;
    private OnSelectListener listener;

    public TextSlideView(Context context) {
        this(context, null);
    }

    public TextSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        tickHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        linePaint.setColor(0xffbbbbbb);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        textPaint.setColor(0xff333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        thumbPaint.setColor(0xff447ff5);
    }

    public void setString(String[] strings) {
        this.strings = strings == null ? new String[0] : strings;
        // Keeps the old selection if it still fits, otherwise clamps it: position 4 with 3 labels
        // becomes 2, and with no labels min gives -1 and max lifts it to 0.
        currentPosition = Math.max(0, Math.min(currentPosition, this.strings.length - 1));
        invalidate();
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored rather than clamped, and the listener is not called.
        if (position >= 0 && position < strings.length) {
            currentPosition = position;
            invalidate();
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // One line of text on top, plus three thumb radii below to hold the line and a full thumb
        // around it.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float startX() {
        return getPaddingLeft() + thumbRadius * 2;
    }

    private float stepWidth() {
        // Example: width 400, no padding, radius 20 and five labels give a track from 40 to 360
        // and a step of 80. With one label the step is 0, so everything sits at startX().
        float width = getWidth() - getPaddingRight() - thumbRadius * 2 - startX();
        return strings.length > 1 ? width / (strings.length - 1) : 0;
    }

    private float lineY() {
        // 1.5 radii above the bottom padding leaves half a radius of room under the thumb.
        return getHeight() - getPaddingBottom() - thumbRadius * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strings.length == 0) {
            return;
        }
        float lineY = lineY();
        float step = stepWidth();
        canvas.drawLine(startX(), lineY, startX() + step * (strings.length - 1), lineY, linePaint);
        float baseline = getPaddingTop() - textPaint.getFontMetrics().ascent;
        for (int i = 0; i < strings.length; i++) {
            float x = startX() + step * i;
            canvas.drawLine(x, lineY - tickHeight / 2, x, lineY + tickHeight / 2, linePaint);
            canvas.drawText(strings[i], x, baseline, textPaint);
        }
        // While dragging, the thumb is drawn at the finger, not at a stop; it snaps to a stop only
        // on ACTION_UP.
        float thumbX = dragX >= 0 ? dragX : startX() + step * currentPosition;
        canvas.drawCircle(thumbX, lineY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (strings.length == 0) {
            return super.onTouchEvent(event);
        }
        float minX = startX();
        float maxX = startX() + stepWidth() * (strings.length - 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture. ACTION_DOWN then falls
                // through into ACTION_MOVE, so the thumb jumps to the touch point at once.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                dragX = Math.max(minX, Math.min(maxX, event.getX()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float x = Math.max(minX, Math.min(maxX, event.getX()));
                // With the numbers above, a release at x=170 gives (170-40)/80 = 1.625, which
                // rounds to stop 2.
                int position = stepWidth() > 0 ? Math.round((x - minX) / stepWidth()) : 0;
                dragX = -1;
                currentPosition = position;
                invalidate();
                // Called on every release, even when the stop is unchanged.
                if (listener != null) {
                    listener.onSelect(position);
                }
                return true;
            // A cancelled gesture drops the drag without changing the selection or notifying.
            case MotionEvent.ACTION_CANCEL:
                dragX = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }
}
