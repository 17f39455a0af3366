/*
 * Hides the inner row rather than the outer layout, so the list keeps a footer row that takes no
 * height while loading more is off. The constructor starts hidden and idle.
 */
package com.jaldabex.xuetianxia.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Last row of an XListView: "查看更多", or a spinner while the next page loads. Empty while
 * loading more is off.
 */
class LoadMoreFooter extends LinearLayout {
    private final LinearLayout row;
    private final ProgressBar spinner;
    private final TextView label;

    LoadMoreFooter(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        row.setPadding(0, pad, 0, pad);
        spinner = new ProgressBar(context);
        int icon = (int) (20 * density);
        row.addView(spinner, new LayoutParams(icon, icon));
        label = new TextView(context);
        label.setTextColor(Color.parseColor("#666666"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding((int) (8 * density), 0, 0, 0);
        row.addView(label);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        show(false, false);
    }

    /**
     * enabled shows or hides the whole row, and busy swaps the label and toggles the spinner. Any
     * call with enabled false shows nothing.
     */
    void show(boolean enabled, boolean busy) {
        row.setVisibility(enabled ? VISIBLE : GONE);
        spinner.setVisibility(busy ? VISIBLE : GONE);
        label.setText(busy ? "正在加载..." : "查看更多");
    }
}
