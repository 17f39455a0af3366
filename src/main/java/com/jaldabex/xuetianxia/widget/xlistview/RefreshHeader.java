/*
 * Only the box's height changes with the pull. Its bottom gravity holds the fixed-height row
 * against the strip's lower edge, so a part-open strip shows the row's bottom first. The height
 * methods read and write that layout height; show touches only the text and the spinner.
 */
package com.jaldabex.xuetianxia.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * First row of an XListView: a strip whose height follows the pull, holding a label (and a
 * spinner while refreshing) that hangs at its bottom edge.
 */
class RefreshHeader extends LinearLayout {
    private final View strip;
    private final ProgressBar spinner;
    private final TextView label;
    /**
     * The row's fixed height of 56 dp in pixels, and the height at which letting go refreshes.
     */
    final int fullHeight;

    RefreshHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        fullHeight = (int) (56 * density);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        int icon = (int) (20 * density);
        row.addView(spinner, new LayoutParams(icon, icon));
        label = new TextView(context);
        label.setTextColor(Color.parseColor("#666666"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding((int) (8 * density), 0, 0, 0);
        row.addView(label);
        box.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, fullHeight));
        strip = box;
        // Starts at height 0, so the header takes no space until it is pulled.
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        show(false, false);
    }

    /**
     * ready: letting go now refreshes; busy: a refresh is running.
     */
    void show(boolean ready, boolean busy) {
        spinner.setVisibility(busy ? VISIBLE : GONE);
        label.setText(busy ? "正在刷新..." : ready ? "松开刷新" : "下拉刷新");
    }

    int height() {
        return strip.getLayoutParams().height;
    }

    void height(int value) {
        LayoutParams lp = (LayoutParams) strip.getLayoutParams();
        // Negative values clamp to 0, so -15 becomes 0. setLayoutParams asks for a new layout, so
        // the list shows the new height.
        lp.height = Math.max(0, value);
        strip.setLayoutParams(lp);
    }
}
