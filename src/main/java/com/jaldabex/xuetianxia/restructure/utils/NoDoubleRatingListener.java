package com.jaldabex.xuetianxia.restructure.utils;

import android.os.SystemClock;
import android.widget.RatingBar;

/**
 * 点击事件防抖动
 * <p>
 * 有的时候我们往往会发现，当我们频繁不间断地去快速点击按钮时，我们不想连续点击
 * 可以发现按钮会响应多次乃至几十次的点击事件（取决于你的手速），这是非常不好的，容易导致一些逻辑混乱，界面显示错误等问题。
 * 这个类就是通过记录并判断两次点击的间隔，如果小于某个值就不会响应。
 */
public abstract class NoDoubleRatingListener implements RatingBar.OnRatingBarChangeListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // Uptime since boot, so changing the wall clock cannot open or close the 1000 ms window.
        long currentTime = SystemClock.uptimeMillis();
        long time = currentTime - lastClickTime;
        // Updated even for dropped events, so changes that keep arriving less than 1000 ms apart
        // stay suppressed.
        lastClickTime = currentTime;

        // A change 1000 ms or less after the previous one is ignored. With lastClickTime starting
        // at 0, the first change normally passes.
        if (time <= MIN_CLICK_DELAY_TIME) {
            return;
        }

        onNoDoubleRating(ratingBar, rating, fromUser);
    }

    protected abstract void onNoDoubleRating(RatingBar ratingBar, float rating, boolean fromUser);
}
