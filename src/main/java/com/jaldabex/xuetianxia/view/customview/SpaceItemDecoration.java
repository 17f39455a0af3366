package com.jaldabex.xuetianxia.view.customview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a grid of spanCount columns: horizontalSpace pixels between columns and
 * verticalSpace pixels between rows, none on the outer edges. Every cell gets (almost) the same width.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpace;
    private final int horizontalSpace;
    private final int spanCount;

    public SpaceItemDecoration(int verticalSpace, int horizontalSpace, int spanCount) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int columns = getSpanCount(parent);
        int column = position % columns;
        // Column c gives up c/n of the space on its left and (n-1-c)/n on its right, so all cells
        // lose about the same width. With 4 columns and 30px: 0/23, 7/15, 15/8, 22/0.
        outRect.left = column * horizontalSpace / columns;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / columns;
        outRect.top = position >= columns ? verticalSpace : 0;
    }

    protected int getSpanCount(RecyclerView parent) {
        return spanCount;
    }
}
