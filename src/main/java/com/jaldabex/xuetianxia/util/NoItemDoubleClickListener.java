package com.jaldabex.xuetianxia.util;

import android.os.SystemClock;
import android.view.View;

/**
 * An item click listener for list rows (handed to RecyclerItemClickListener, which calls
 * onItemClick) that drops a click coming within a second of the last one it let through.
 */
public abstract class NoItemDoubleClickListener {

    private long lastClickTime = -NoDoubleClickListener.MIN_CLICK_DELAY_TIME;

    public void onItemClick(View view, int position) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime >= NoDoubleClickListener.MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(view, position);
        }
    }

    protected abstract void onNoDoubleClick(View view, int position);
}
