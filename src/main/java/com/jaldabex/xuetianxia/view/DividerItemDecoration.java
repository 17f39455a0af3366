package com.jaldabex.xuetianxia.view;

import android.content.Context;
import android.graphics.Color;

/**
 * One-pixel grey line between the items of a linear list: a RecycleViewDivider of that size and
 * colour. VERTICAL (1) puts the line under each row, HORIZONTAL (0) to the right of each column.
 */
public class DividerItemDecoration extends RecycleViewDivider {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation, Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f)),
                Color.parseColor("#E5E5E5"));
    }
}
