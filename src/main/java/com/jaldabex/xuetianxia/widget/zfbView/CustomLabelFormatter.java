/*
 * Turns an axis value into label text; isValueX flags X-axis values.
 */
package com.jaldabex.xuetianxia.widget.zfbView;

public interface CustomLabelFormatter {
    String formatLabel(double value, boolean isValueX);
}
