/*
 * Both constructors end up in the two-argument one, which sets the spinner's colour scheme to one
 * fixed green, so inflated and code-built instances match.
 */
package com.jaldabex.xuetianxia.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container in the app's green.
 */
public class SwipeRefreshLayoutGreen extends SwipeRefreshLayout {

    public SwipeRefreshLayoutGreen(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutGreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(Color.parseColor("#2BC17B"));
    }
}
