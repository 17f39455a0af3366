package com.jaldabex.xuetianxia.widget.StickRecyclerview.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Reads the direction and reversal from the list's LinearLayoutManager; other layout managers
 * can't hold sticky headers.
 */
public class LinearOrientationProvider implements OrientationProvider {

    @Override
    public int getOrientation(RecyclerView recyclerView) {
        return linear(recyclerView).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
        return linear(recyclerView).getReverseLayout();
    }

    private LinearLayoutManager linear(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return (LinearLayoutManager) layoutManager;
        }
        throw new IllegalStateException("StickyListHeaders needs a LinearLayoutManager");
    }
}
