/*
 * Draws a circular progress indicator. The constructor sets the stroke widths and text size from
 * the display density. setProgress stores the value and asks for a redraw. onDraw works out the
 * square arc bounds from the current size on every draw, so a resize needs no extra handling.
 */
package com.jaldabex.xuetianxia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as progress grows, read as 0 to 100, with the percent in
 * its centre.
 */
public class CircleProgressBar extends View {
    private int ringColor = Color.parseColor("#E5E5EA"); //未完成部分的颜色
    private int progressColor = Color.parseColor("#3F8CFD"); //已完成部分的颜色
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(progressColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The stroke is subtracted so the ring stays inside the view, because a stroke is centred
        // on the arc's edge: a 100 px view with a 3 px stroke gets a 97 px square, with half the
        // stroke on each side.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // -90 starts the arc at twelve o'clock; 50% sweeps 180 degrees.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, progressPaint);
        // Shifting by half of ascent plus descent puts the text's vertical centre on the view's
        // centre instead of its baseline; ascent is negative, so this moves the baseline down.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, textPaint);
    }

    /**
     * Values outside 0..100 (a course with no duration gives Integer.MAX_VALUE) are clamped.
     */
    public void setProgress(int p) {
        progress = Math.max(0, Math.min(100, p));
        invalidate();
    }
}
