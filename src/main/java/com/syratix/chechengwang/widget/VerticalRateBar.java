/*
 * Custom view that fills a vertical bar from the bottom up, with a rounded top cap, according to
 * the value passed to setProgress. When attributes are given, the fill color comes from the first
 * VerticalRateBar styleable attribute. Measurement takes the sizes from the measure specs as they
 * are.
 */
package com.syratix.chechengwang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syratix.chechengwang.R;

/**< 百分比进度条 */
public class VerticalRateBar extends View {

    String TAG = VerticalRateBar.class.getSimpleName();
    private Paint paint;
    private float progress;

    public VerticalRateBar(Context context) {
        super(context);
        initPaint(null);
    }

    public VerticalRateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs);
    }

    public VerticalRateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(attrs);
    }

    private int measureWidth(int pWidthMeasureSpec) {
        // Returns the spec size in every mode, so a wrap_content width takes the full size the
        // parent offers.
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);//宽度精确值
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);//宽度测量模式
        return widthSize;
    }

    private int measureHeight(int pHeightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        return heightSize;
    }

    private void initPaint(AttributeSet attrs){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Without attributes, as with the code-only constructor, no color is set on the paint.
        if(attrs != null){
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalRateBar);
            // Reads index 0 of the styleable and falls back to the blue_447ff5 resource; recycle
            // then releases the TypedArray.
            int color = a.getColor(0, ContextCompat.getColor(getContext(),R.color.blue_447ff5));
            paint.setColor(color);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Values below 0 or above 100 draw nothing.
        if(progress < 0 || progress > 100){
            return;
        }
        // Example: progress 0.5, height 200 and width 40 give progressHeight 100, emptyPartHeight
        // 100 and halfCircle 120. The rectangle then covers y 120 to 200 and the circle y 100 to
        // 140, so the fill starts at y 100. getWidth()/2 is integer division, so odd widths round
        // down.
        float progressHeight = progress *  getHeight();
        float emptyPartHeight = getHeight() - progressHeight;
        float halfCircle = emptyPartHeight + getWidth()/2;
        canvas.drawRect(0,halfCircle,getWidth(),getHeight(),paint);
        RectF oval = new RectF(0,halfCircle - getWidth()/2,getWidth(),halfCircle + getWidth()/2);
        // A 360 degree sweep draws a full circle whose lower half overlaps the rectangle, which
        // leaves a rounded top.
        canvas.drawArc(oval,180f,360f,true,paint);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        Log.d(TAG,"onMeasure width =" + width + " height =" + height);
        // Replaces the size chosen by super.onMeasure with the raw spec sizes.
        setMeasuredDimension(width,height);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // invalidate schedules a redraw, so onDraw runs with the new value.
        invalidate();
    }
}
