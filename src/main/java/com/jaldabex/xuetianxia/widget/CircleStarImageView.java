package com.jaldabex.xuetianxia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Round live-status badge. While the room is live (status 2) a red ring with small stars on it
 * surrounds the picture; other statuses show the round picture alone.
 */
public class CircleStarImageView extends CircleImageView {
    private static final int STARS = 6;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint starPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int status;

    public CircleStarImageView(Context context) {
        this(context, null);
    }

    public CircleStarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f * density);
        ringPaint.setColor(Color.parseColor("#FB706C"));
        starPaint.setColor(Color.parseColor("#FFD200"));
    }

    /**
     * 2 is live; any other value turns the ring off.
     */
    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (status != 2) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth() / 2;
        canvas.drawCircle(cx, cy, radius, ringPaint);
        float starRadius = ringPaint.getStrokeWidth() * 1.5f;
        for (int i = 0; i < STARS; i++) {
            double angle = 2 * Math.PI * i / STARS;
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), starRadius, starPaint);
        }
    }
}
