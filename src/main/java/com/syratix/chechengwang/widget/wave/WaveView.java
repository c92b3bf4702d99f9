package com.syratix.chechengwang.widget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two overlapping sine waves filling the bottom of the view. The front and back colours come
 * from setWaveColor; WaveAnimator moves the waves by changing the shift.
 */
public class WaveView extends View {

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float waveShiftRatio;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWaveColor(0x40ffffff, 0x30ffffff);
    }

    /**
     * The colours are drawn half transparent, so two equal colours still show both waves.
     */
    public void setWaveColor(int behindColor, int frontColor) {
        behindPaint.setColor(behindColor);
        behindPaint.setAlpha(Math.min(behindPaint.getAlpha(), 0x66));
        frontPaint.setColor(frontColor);
        frontPaint.setAlpha(Math.min(frontPaint.getAlpha(), 0x99));
        invalidate();
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    /**
     * 0..1: the share of one wave length the waves have moved to the side.
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        drawWave(canvas, behindPaint, waveShiftRatio + 0.25f, height * 0.12f, height * 0.55f);
        drawWave(canvas, frontPaint, waveShiftRatio, height * 0.1f, height * 0.62f);
    }

    private void drawWave(Canvas canvas, Paint paint, float shift, float amplitude, float waterLevel) {
        int width = getWidth();
        double angularFrequency = 2 * Math.PI / width;
        path.reset();
        path.moveTo(0, getHeight());
        for (int x = 0; x <= width; x += 4) {
            float y = (float) (waterLevel + amplitude * Math.sin(angularFrequency * x + 2 * Math.PI * shift));
            path.lineTo(x, y);
        }
        path.lineTo(width, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
