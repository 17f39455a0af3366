package com.jaldabex.xuetianxia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin even gaps between the cells of a grid (picture and video pickers, student lists): the gap
 * is a dimension resource, put between columns and between rows and not on the outer edges, and
 * every cell loses about the same width. The column count comes from the GridLayoutManager.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridSpacingItemDecoration(Context context, @DimenRes int spaceRes) {
        space = context.getResources().getDimensionPixelSize(spaceRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (position == RecyclerView.NO_POSITION || !(lm instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) lm).getSpanCount();
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.top = position >= spanCount ? space : 0;
    }
}
