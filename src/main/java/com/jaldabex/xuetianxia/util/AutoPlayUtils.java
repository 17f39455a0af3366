package com.jaldabex.xuetianxia.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.Jzvd;

/**
 * Auto-play in a feed of JiaoZi players: when scrolling stops, the first fully shown player starts;
 * while scrolling, the playing one stops once too little of it is left on the screen.
 */
public class AutoPlayUtils {

    public static void onScrollPlayVideo(RecyclerView recyclerView, int jzvdId, int firstVisiblePosition, int lastVisiblePosition) {
        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            View child = recyclerView.getChildAt(i);
            View view = child == null ? null : child.findViewById(jzvdId);
            if (view instanceof Jzvd) {
                Jzvd player = (Jzvd) view;
                if (getViewVisiblePercent(player) == 1f) {
                    if (player != Jzvd.CURRENT_JZVD || player.state != Jzvd.STATE_PLAYING) {
                        player.startButton.performClick();
                    }
                    return;
                }
            }
        }
    }

    public static void onScrollReleaseAllVideos(int firstVisiblePosition, int lastVisiblePosition, float percent) {
        Jzvd current = Jzvd.CURRENT_JZVD;
        if (current != null && getViewVisiblePercent(current) < percent) {
            Jzvd.releaseAllVideos();
        }
    }

    /** The part of a view's height that is on the screen, 0 to 1. */
    private static float getViewVisiblePercent(View view) {
        if (view == null || view.getHeight() == 0) {
            return 0f;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0f;
        }
        return rect.height() / (float) view.getHeight();
    }
}
