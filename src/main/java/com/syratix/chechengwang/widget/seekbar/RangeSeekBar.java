/*
 * Keeps two integer values from 0 to 101, with the min never above the max, and maps them to x
 * positions on a track inset 1.5 thumb radii from each side, redrawing after every change. Touch
 * handling picks the nearer thumb on down and moves it on each move event through moveThumb. It
 * notifies the listener once, on up or cancel. The public setters clamp the same way but do not
 * notify. onMeasure reserves height for the thumbs and for the value labels drawn above them.
 */
package com.syratix.chechengwang.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * Two-thumb seek bar over whole numbers from 0 to 101 (the top value standing for "above 100").
 * The selected range is drawn highlighted between the thumbs, each thumb carries its value, and
 * the listener hears the new range whenever a thumb is released.
 */
public class RangeSeekBar<T extends Number> extends AppCompatImageView {

    private static final int ABSOLUTE_MIN = 0;
    private static final int ABSOLUTE_MAX = 101;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private final float thumbRadius;
    private final float lineHeight;
    /**
     * selectedMin <= selectedMax is kept by the setters and by moveThumb; starting at both ends
     * selects the whole range.
     */
    private int selectedMin = ABSOLUTE_MIN;
    private int selectedMax = ABSOLUTE_MAX;
    /**
     * Set on ACTION_DOWN for the thumb this gesture moves, cleared on up or cancel.
     */
    private boolean draggingMin;
    private boolean draggingMax;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // thumbRadius also sets the track insets, the measured height and the label position, so
        // changing it shifts all three together.
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        thumbPaint.setColor(0xffffffff);
        thumbPaint.setShadowLayer(thumbRadius / 4, 0, 1, 0x55000000);
        // Software rendering is needed for the shadow layer on thumbPaint to show under the
        // circles, because hardware acceleration ignores shadows on non-text shapes on older
        // platform versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        textPaint.setColor(0xff447ff5);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * Whatever T is, the returned object is an Integer.
     */
    @SuppressWarnings("unchecked")
    private T value(int value) {
        return (T) Integer.valueOf(value);
    }

    public T getSelectedMinValue() {
        return value(selectedMin);
    }

    public T getSelectedMaxValue() {
        return value(selectedMax);
    }

    public void setSelectedMinValue(T value) {
        // Clamps into 0..selectedMax: with selectedMax 50, 80 becomes 50 and -5 becomes 0; the
        // listener is not told.
        selectedMin = Math.max(ABSOLUTE_MIN, Math.min(selectedMax, value.intValue()));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // Clamps into selectedMin..101: with selectedMin 20, 10 becomes 20 and 500 becomes 101.
        selectedMax = Math.min(ABSOLUTE_MAX, Math.max(selectedMin, value.intValue()));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Height is the label font height plus three thumb radii, 1.5 below the thumb centre and
        // 1.5 from the centre up to the label baseline, matching centerY and onDraw; padding is
        // added and the parent's spec still wins.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The track ends are inset 1.5 thumb radii from the padding so a thumb at either end, with its
     * shadow, stays inside the view.
     */
    private float left() {
        return getPaddingLeft() + thumbRadius * 1.5f;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius * 1.5f;
    }

    private float toX(int value) {
        // Linear map from value to x: with left 30 and right 230, value 50 gives 30 + 200 * 50 /
        // 101 ≈ 129.0, and 101 gives exactly 230.
        return left() + (right() - left()) * (value - ABSOLUTE_MIN) / (float) (ABSOLUTE_MAX - ABSOLUTE_MIN);
    }

    private int toValue(float x) {
        // Inverse of toX: x 129 gives ratio 0.495 and value 50. Math.max(1f, ...) keeps the
        // division finite when the view is narrower than its insets, and the clamp pins touches
        // past either end to 0 or 101.
        float ratio = (x - left()) / Math.max(1f, right() - left());
        int value = Math.round(ABSOLUTE_MIN + ratio * (ABSOLUTE_MAX - ABSOLUTE_MIN));
        return Math.max(ABSOLUTE_MIN, Math.min(ABSOLUTE_MAX, value));
    }

    private float centerY() {
        return getHeight() - getPaddingBottom() - thumbRadius * 1.5f;
    }

    private String label(int value) {
        // Only 101 passes the > 100 test and gets the fixed label; every other value is shown as
        // its number followed by a unit suffix.
        return value > 100 ? "不限" : value + "万";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = centerY();
        // One RectF is reused for the grey full track and the coloured segment between the thumbs,
        // so drawing allocates nothing; the segment is drawn second so it covers the grey.
        line.set(left(), cy - lineHeight / 2, right(), cy + lineHeight / 2);
        linePaint.setColor(0xffdddddd);
        canvas.drawRect(line, linePaint);
        float minX = toX(selectedMin);
        float maxX = toX(selectedMax);
        line.set(minX, cy - lineHeight / 2, maxX, cy + lineHeight / 2);
        linePaint.setColor(0xff447ff5);
        canvas.drawRect(line, linePaint);
        canvas.drawCircle(minX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, cy, thumbRadius, thumbPaint);
        // Labels are centred on their thumbs, since the paint aligns text at CENTER, with the
        // baseline 1.5 radii above the thumb centre inside the height onMeasure reserved.
        float baseline = cy - thumbRadius * 1.5f;
        canvas.drawText(label(selectedMin), minX, baseline, textPaint);
        canvas.drawText(label(selectedMax), maxX, baseline, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar consumes no touches, so the gesture goes to whatever handles it next.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Example: both thumbs at 50 (x ≈ 129); a touch at 120 is 9 from each and lies
                // left of them, so the min thumb is taken.
                float minDistance = Math.abs(x - toX(selectedMin));
                float maxDistance = Math.abs(x - toX(selectedMax));
                // On overlapping thumbs the one that can still move in the touched direction wins.
                if (minDistance < maxDistance || (minDistance == maxDistance && x < toX(selectedMin))) {
                    draggingMin = true;
                } else {
                    draggingMax = true;
                }
                // Keeps a scrolling parent from taking over the drag; moveThumb then jumps the
                // chosen thumb to the touch point at once.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release or cancel position is applied before the flags are cleared, then the
                // listener gets the final range; move events never reach it.
                moveThumb(x);
                draggingMin = draggingMax = false;
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
        }
        // Other actions, such as extra pointers, go to the default handling.
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        int value = toValue(x);
        // draggingMin is checked first, and each thumb is bounded by the other, so they may meet
        // but never cross; with neither flag set only a redraw happens.
        if (draggingMin) {
            selectedMin = Math.min(value, selectedMax);
        } else if (draggingMax) {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
