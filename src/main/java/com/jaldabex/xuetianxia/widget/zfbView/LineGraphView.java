/*
 * Each series is drawn in one pass over its points. Every point is mapped from data space into the
 * box given by left, top, width and height, and two paths are built at the same time: the line,
 * and a shape that runs along the line and down to the bottom edge. The fill is painted first,
 * only when drawBackground is set, then the line, then the dots, so each layer sits on the one
 * before. The paints and paths are fields reused by every call and reset at its start. The setters
 * call invalidate so a change shows on the next draw.
 */
package com.jaldabex.xuetianxia.widget.zfbView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * GraphView that joins each series' points with straight lines, marks the points with dots of
 * dataPointsRadius (0 for none), and can fill the area under the line.
 */
public class LineGraphView extends GraphView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();
    private final Path fillPath = new Path();
    private boolean drawBackground;
    private float dataPointsRadius = 10f;

    public LineGraphView(Context context, String title) {
        super(context, title);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        // The default fill is a dark blue-grey at alpha 100 of 255, so the grid shows through it.
        fillPaint.setColor(Color.argb(100, 20, 40, 60));
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }

    /**
     * Colour of the area under the line (shown with setDrawBackground(true)); the view's own
     * background is left as it is.
     */
    @Override
    public void setBackgroundColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * Any value of 0 or less turns the dots off (see the check in drawSeries).
     */
    public void setDataPointsRadius(float dataPointsRadius) {
        this.dataPointsRadius = dataPointsRadius;
        invalidate();
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float left, float top,
                              float width, float height, double minX, double minY, double diffX,
                              double diffY, GraphViewSeries.GraphViewSeriesStyle style) {
        // An empty series draws nothing and leaves the paints and paths as they were.
        if (values.length == 0) {
            return;
        }
        linePaint.setColor(style.color);
        linePaint.setStrokeWidth(style.thickness);
        linePath.reset();
        fillPath.reset();
        float bottom = top + height;
        // The x positions of the first and last points, kept so the fill shape can be closed along
        // the bottom edge.
        float firstX = 0, lastX = 0;
        for (int i = 0; i < values.length; i++) {
            // x scales linearly: with minX 0, diffX 10, left 20 and width 200, a point at x = 5
            // lands at 20 + 5 / 10 * 200 = 120.
            float x = left + (float) ((values[i].getX() - minX) / diffX * width);
            // y is flipped because canvas y grows downward: with minY 0, diffY 4, bottom 150 and
            // height 100, y = 1 lands at 150 − 25 = 125.
            float y = bottom - (float) ((values[i].getY() - minY) / diffY * height);
            if (i == 0) {
                firstX = x;
                linePath.moveTo(x, y);
                // The fill starts on the bottom edge below the first point, so its left side is a
                // vertical drop.
                fillPath.moveTo(x, bottom);
            } else {
                linePath.lineTo(x, y);
            }
            fillPath.lineTo(x, y);
            lastX = x;
        }
        if (drawBackground) {
            // Back down to the bottom edge below the last point and then along it to the first
            // point; close joins that to the start.
            fillPath.lineTo(lastX, bottom);
            fillPath.lineTo(firstX, bottom);
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);
        }
        canvas.drawPath(linePath, linePaint);
        if (dataPointsRadius > 0) {
            dotPaint.setColor(style.color);
            for (GraphViewDataInterface v : values) {
                // The same mapping as in the loop, recomputed for each point.
                canvas.drawCircle(left + (float) ((v.getX() - minX) / diffX * width),
                        bottom - (float) ((v.getY() - minY) / diffY * height), dataPointsRadius, dotPaint);
            }
        }
    }
}
