package com.jaldabex.xuetianxia.widget;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jaldabex.xuetianxia.view.customview.SpaceItemDecoration;

/**
 * Thin even gaps between the cells of a grid (picture and video pickers, student lists): the
 * spacing of SpaceItemDecoration, with one dimension resource for both gaps and the column count
 * of the list's GridLayoutManager.
 */
public class GridSpacingItemDecoration extends SpaceItemDecoration {

    public GridSpacingItemDecoration(Context context, @DimenRes int spaceRes) {
        this(context.getResources().getDimensionPixelSize(spaceRes));
    }

    private GridSpacingItemDecoration(int space) {
        super(space, space, 0);
    }

    @Override
    protected int getSpanCount(RecyclerView parent) {
        return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
    }
}
