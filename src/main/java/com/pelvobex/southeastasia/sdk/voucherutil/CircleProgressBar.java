/*
 * Draws a ring progress indicator: setProgress clamps the value and requests a redraw, and onDraw
 * recomputes the ring's geometry from the current view size on every pass before painting the grey
 * track and the blue arc over it.
 */
package com.pelvobex.southeastasia.sdk.voucherutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色底环上按进度(0-100)画一段从顶部顺时针的弧。
 */
public class CircleProgressBar extends View {

    private static final int MAX = 100;

    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Values outside 0 to 100 are clamped to that range.
     */
    public void setProgress(int progress) {
        // For example 150 is stored as 100 and -5 as 0, so the sweep in onDraw stays between 0 and
        // 360 degrees.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        // A tenth of the smaller side, at least 2 px; a 200 x 300 view gives size 200 and stroke
        // 20.
        float stroke = Math.max(2f, size / 10f);
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the path, so the oval is inset by half of it; for 200 x 300 the
        // oval runs from (10, 60) to (190, 240).
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        // -90 starts at twelve o'clock; progress 25 sweeps 360 * 25 / 100 = 90 degrees, ending at
        // three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
