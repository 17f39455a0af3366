package com.jaldabex.xuetianxia.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView placed inside a scrolling page: it hands its vertical scrolling to the page, so a
 * fling on the list moves the whole page smoothly.
 */
public class RecyclerviewScroll extends RecyclerView {

    public RecyclerviewScroll(Context context) {
        this(context, null);
    }

    public RecyclerviewScroll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerviewScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }
}
