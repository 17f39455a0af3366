/*
 * Draws five stars in a row. onMeasure asks for five star widths, four gaps and the padding.
 * onDraw rebuilds one shared star path for each slot, paints it in the empty colour, then paints
 * it again in the fill colour clipped to the rated fraction. setRating stores the value and asks
 * for a redraw.
 */
package com.jaldabex.xuetianxia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Read-only row of five stars. The rating (0 to 5) fills the stars from the left, a fraction
 * filling part of a star: 3.5 shows three full stars and half of the fourth.
 */
public class SimpleRatingbar extends View {
    private static final int STAR_COUNT = 5;
    private int starColor = Color.parseColor("#FFB400"); //选中星星的颜色
    private int emptyColor = Color.parseColor("#E5E5EA"); //未选中星星的颜色
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path starPath = new Path();
    private float rating;
    private float starSize;
    private float starGap;

    public SimpleRatingbar(Context context) {
        this(context, null);
    }

    public SimpleRatingbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = 14 * density;
        starGap = 4 * density;
        fillPaint.setColor(starColor);
        emptyPaint.setColor(emptyColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 14 dp stars and 4 dp gaps at density 2, this is 5*28 + 4*8 = 172 px plus padding;
        // resolveSize lets an exact or smaller parent spec override it.
        int w = (int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * starGap) + getPaddingLeft() + getPaddingRight();
        int h = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fixed height smaller than the default shrinks the stars to fit.
        float size = Math.min(starSize, getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // Centres the stars vertically inside the padding when the view is taller than one star;
        // horizontally they stay packed from the left padding.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starGap);
            buildStar(left, top, size);
            canvas.drawPath(starPath, emptyPaint);
            // Share of star i to fill: with rating 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and
            // star 4 gets 0.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                // The clip keeps only the left part, so the filled path covers that share of the
                // empty star; restore drops the clip before the next star.
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2, cy = top + size / 2;
        float outer = size / 2, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten points 36 degrees apart, starting straight up at -90 degrees; even points use
            // the outer radius and form the five tips.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    /**
     * Values below 0 show no star and values above 5 show five.
     */
    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }
}
