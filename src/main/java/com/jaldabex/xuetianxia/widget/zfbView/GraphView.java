package com.jaldabex.xuetianxia.widget.zfbView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Chart frame: a grid with value labels down the left and x labels along the bottom, and the
 * series drawn inside by a subclass. The axes span all points of all series; the value axis always
 * includes 0. Labels come from the CustomLabelFormatter where it returns text, else they are
 * plain numbers. The title (the screens give none) is not drawn.
 */
public abstract class GraphView extends LinearLayout {
    private final GraphViewStyle graphViewStyle = new GraphViewStyle();
    private final List<GraphViewSeries> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private CustomLabelFormatter customLabelFormatter;

    public GraphView(Context context, String title) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        numberFormat.setMaximumFractionDigits(2);
        // A LinearLayout skips onDraw unless told otherwise.
        setWillNotDraw(false);
    }

    public GraphViewStyle getGraphViewStyle() {
        return graphViewStyle;
    }

    public void addSeries(GraphViewSeries s) {
        series.add(s);
        invalidate();
    }

    public void setCustomLabelFormatter(CustomLabelFormatter customLabelFormatter) {
        this.customLabelFormatter = customLabelFormatter;
        invalidate();
    }

    /**
     * Draws one series inside the plot area (left, top, width, height); a point (x, y) belongs at
     * left + (x - minX) / diffX * width across and top + height - (y - minY) / diffY * height down.
     */
    protected abstract void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float left, float top,
                                       float width, float height, double minX, double minY, double diffX,
                                       double diffY, GraphViewSeries.GraphViewSeriesStyle style);

    private String label(double value, boolean isValueX) {
        if (customLabelFormatter != null) {
            String text = customLabelFormatter.formatLabel(value, isValueX);
            if (text != null) {
                return text;
            }
        }
        return numberFormat.format(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (series.isEmpty()) {
            return;
        }
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = 0;
        for (GraphViewSeries s : series) {
            for (GraphViewDataInterface v : s.values) {
                minX = Math.min(minX, v.getX());
                maxX = Math.max(maxX, v.getX());
                minY = Math.min(minY, v.getY());
                maxY = Math.max(maxY, v.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        // A flat or single-point chart still gets a usable range.
        double diffX = maxX > minX ? maxX - minX : 1;
        double diffY = maxY > minY ? maxY - minY : 1;

        float textSize = graphViewStyle.getTextSize();
        paint.setTextSize(textSize);
        int numVertical = Math.max(2, graphViewStyle.getNumVerticalLabels());
        int numHorizontal = Math.max(2, graphViewStyle.getNumHorizontalLabels());
        String[] verticalLabels = new String[numVertical];
        float labelsWidth = graphViewStyle.getVerticalLabelsWidth();
        for (int i = 0; i < numVertical; i++) {
            verticalLabels[i] = label(minY + diffY * (numVertical - 1 - i) / (numVertical - 1), false);
            if (graphViewStyle.getVerticalLabelsWidth() == 0) {
                labelsWidth = Math.max(labelsWidth, paint.measureText(verticalLabels[i]));
            }
        }
        float border = textSize;
        float top = border;
        float left = getPaddingLeft() + labelsWidth + border / 2;
        float right = getWidth() - getPaddingRight() - border;
        float bottom = getHeight() - getPaddingBottom() - border * 1.5f;
        float width = right - left, height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }

        // Rows: a grid line and its value label each.
        paint.setTextAlign(graphViewStyle.getVerticalLabelsAlign());
        float labelX;
        switch (graphViewStyle.getVerticalLabelsAlign()) {
            case RIGHT:
                labelX = getPaddingLeft() + labelsWidth;
                break;
            case CENTER:
                labelX = getPaddingLeft() + labelsWidth / 2;
                break;
            default:
                labelX = getPaddingLeft();
                break;
        }
        for (int i = 0; i < numVertical; i++) {
            float y = top + height * i / (numVertical - 1);
            paint.setColor(graphViewStyle.getGridColor());
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(graphViewStyle.getVerticalLabelsColor());
            canvas.drawText(verticalLabels[i], labelX, y + textSize / 3, paint);
        }
        // Columns: a grid line and its x label each.
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < numHorizontal; i++) {
            float x = left + width * i / (numHorizontal - 1);
            paint.setColor(graphViewStyle.getGridColor());
            canvas.drawLine(x, top, x, bottom, paint);
            paint.setColor(graphViewStyle.getHorizontalLabelsColor());
            canvas.drawText(label(minX + diffX * i / (numHorizontal - 1), true), x, bottom + textSize * 1.2f, paint);
        }
        for (GraphViewSeries s : series) {
            drawSeries(canvas, s.values, left, top, width, height, minX, minY, diffX, diffY, s.style);
        }
    }

    /**
     * One point of a series.
     */
    public static class GraphViewData implements GraphViewDataInterface {
        private final double valueX;
        private final double valueY;

        public GraphViewData(double valueX, double valueY) {
            this.valueX = valueX;
            this.valueY = valueY;
        }

        @Override
        public double getX() {
            return valueX;
        }

        @Override
        public double getY() {
            return valueY;
        }
    }
}
