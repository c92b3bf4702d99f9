/*
 * Draws the image normally, then, only while setShowDot(true) is in effect, paints a filled circle
 * at the content area's top-right corner.
 */
package com.syratix.chechengwang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Image with an optional red dot in its top-right corner, used as an unread marker.
 */
public class DotImageView extends AppCompatImageView {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showDot;

    public DotImageView(Context context) {
        this(context, null);
    }

    public DotImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setColor(0xfff23030);
    }

    public void setShowDot(boolean showDot) {
        // Redraws only when the flag actually changes.
        if (this.showDot != showDot) {
            this.showDot = showDot;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDot) {
            // The radius is 4 dp and the centre sits one radius in from the right and top padding,
            // so the circle touches both. At density 2 the radius is 8 px, with the centre 8 px
            // inside each edge.
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            canvas.drawCircle(getWidth() - getPaddingRight() - radius, getPaddingTop() + radius, radius, dotPaint);
        }
    }
}
