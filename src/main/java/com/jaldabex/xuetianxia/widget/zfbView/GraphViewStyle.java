/*
 * A plain mutable holder: each field starts at the default given here and changes only through its
 * own setter. No setter checks its value, so zero or negative counts, sizes and widths are stored
 * as given. No setter asks any view to redraw; a new value shows only when something next draws
 * with it.
 */
package com.jaldabex.xuetianxia.widget.zfbView;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Look of a GraphView's frame: grid and label colours, how many labels each axis gets, the label
 * text size, and the width and alignment of the vertical labels' column.
 */
public class GraphViewStyle {
    /**
     * The grid defaults to dark grey and both label sets to white, which suits a dark background.
     */
    private int gridColor = Color.DKGRAY;
    private int horizontalLabelsColor = Color.WHITE;
    private int verticalLabelsColor = Color.WHITE;
    /**
     * Five labels on each axis by default.
     */
    private int numHorizontalLabels = 5;
    private int numVerticalLabels = 5;
    /**
     * Default label text size, stored as a float and returned unchanged by getTextSize.
     */
    private float textSize = 30f;
    /**
     * Vertical labels default to left alignment within their column.
     */
    private Paint.Align verticalLabelsAlign = Paint.Align.LEFT;
    /**
     * 0 sizes the column to the widest label.
     */
    private int verticalLabelsWidth;

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public int getHorizontalLabelsColor() {
        return horizontalLabelsColor;
    }

    public void setHorizontalLabelsColor(int horizontalLabelsColor) {
        this.horizontalLabelsColor = horizontalLabelsColor;
    }

    public int getVerticalLabelsColor() {
        return verticalLabelsColor;
    }

    public void setVerticalLabelsColor(int verticalLabelsColor) {
        this.verticalLabelsColor = verticalLabelsColor;
    }

    public int getNumHorizontalLabels() {
        return numHorizontalLabels;
    }

    public void setNumHorizontalLabels(int numHorizontalLabels) {
        this.numHorizontalLabels = numHorizontalLabels;
    }

    public int getNumVerticalLabels() {
        return numVerticalLabels;
    }

    public void setNumVerticalLabels(int numVerticalLabels) {
        this.numVerticalLabels = numVerticalLabels;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public Paint.Align getVerticalLabelsAlign() {
        return verticalLabelsAlign;
    }

    public void setVerticalLabelsAlign(Paint.Align verticalLabelsAlign) {
        this.verticalLabelsAlign = verticalLabelsAlign;
    }

    public int getVerticalLabelsWidth() {
        return verticalLabelsWidth;
    }

    /**
     * A value of 0 here goes back to sizing the column to the widest label.
     */
    public void setVerticalLabelsWidth(int verticalLabelsWidth) {
        this.verticalLabelsWidth = verticalLabelsWidth;
    }
}
