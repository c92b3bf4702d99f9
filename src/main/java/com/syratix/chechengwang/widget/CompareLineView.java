/*
 * setData stores a name, two value captions and two shares, replaces null strings with empty ones
 * so drawing never receives null, and invalidates the view. onMeasure sizes the height to one text
 * line plus the bar, taking whatever width the parent offers. onDraw paints the three texts on one
 * baseline and splits the bar at leftRate's part of the sum of both rates.
 */
package com.syratix.chechengwang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One compared figure of two cars: the name in the middle, each car's value at its side, and a
 * bar below split in the two cars' shares (left blue, right orange).
 */
public class CompareLineView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float barHeight;
    private final float gap;
    private String name = "";
    private String leftValue = "";
    private String rightValue = "";
    /**
     * Equal defaults put the split at the middle until setData is called.
     */
    private float leftRate = 0.5f;
    private float rightRate = 0.5f;

    public CompareLineView(Context context) {
        this(context, null);
    }

    public CompareLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompareLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setData(String name, String leftValue, String rightValue, float leftRate, float rightRate) {
        this.name = name == null ? "" : name;
        this.leftValue = leftValue == null ? "" : leftValue;
        this.rightValue = rightValue == null ? "" : rightValue;
        this.leftRate = leftRate;
        this.rightRate = rightRate;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The height is one text line from ascent to descent, plus three gaps and the bar: two
        // gaps sit between the text and the bar, and one stays below the bar.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + gap * 3 + barHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // The ascent is negative, so subtracting it puts the top of the text at the top padding.
        float baseline = getPaddingTop() - textPaint.getFontMetrics().ascent;
        textPaint.setColor(0xff333333);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(leftValue, left, baseline, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(rightValue, right, baseline, textPaint);
        // The paint is shared and keeps its colour and alignment between calls, so each text sets
        // both before it is drawn.
        textPaint.setColor(0xff888888);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(name, (left + right) / 2f, baseline, textPaint);

        float top = baseline + textPaint.getFontMetrics().descent + gap * 2;
        float total = leftRate + rightRate;
        // Example: from 0 to 300 with rates 3 and 1, the split falls at 225; with a 2 px gap the
        // left bar ends at 224 and the right bar starts at 226. A sum of zero falls back to the
        // middle.
        float split = left + (right - left) * (total > 0 ? leftRate / total : 0.5f);
        // The max and min calls keep a zero share from giving an inverted rectangle: leftRate 0
        // puts the split at the left edge, and without max the left bar would end gap/2 before it
        // starts.
        bar.set(left, top, Math.max(left, split - gap / 2), top + barHeight);
        barPaint.setColor(0xff447ff5);
        canvas.drawRect(bar, barPaint);
        bar.set(Math.min(right, split + gap / 2), top, right, top + barHeight);
        barPaint.setColor(0xffff8a3d);
        canvas.drawRect(bar, barPaint);
    }
}
