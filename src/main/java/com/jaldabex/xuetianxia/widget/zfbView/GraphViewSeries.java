package com.jaldabex.xuetianxia.widget.zfbView;

/**
 * One line of a GraphView: its points, in ascending x, and how it is drawn. The description is
 * not shown.
 */
public class GraphViewSeries {
    final GraphViewSeriesStyle style;
    final GraphViewDataInterface[] values;

    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewDataInterface[] values) {
        this.style = style;
        this.values = values;
    }

    /**
     * Colour of the line and its thickness in pixels.
     */
    public static class GraphViewSeriesStyle {
        public int color;
        public int thickness;

        public GraphViewSeriesStyle(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }
    }
}
