/*
 * Shows a live countdown to a target date string in four two-digit fields (days, hours, minutes
 * and seconds), refreshed once a second by a Handler on the thread that created the view. start
 * parses the target, stores the remaining milliseconds in countdowntime and posts the refresher.
 * Each tick subtracts one second. The first time 30 minutes or less remain, a tick posts a
 * "start_ripple" event, and at zero it stops itself and posts "stopCountDown". Before zero, only
 * stop ends the loop.
 */
package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class TTCountDownView extends LinearLayout {

    private TTfTextView tvDay;
    private TTfTextView tvHour;
    private TTfTextView tvMin;
    private TTfTextView tvSecond;
    private long countdowntime;
    /**
     * Cleared after the first ripple event and never set back, so each view instance posts
     * "start_ripple" at most once, even across later start calls.
     */
    private boolean isFirstStar = true;
    private static final String DATE_FORMAT= "%02d";
    private static final int  REFRESH_DELAY= 1000;
    /**
     * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
     */
    private static final int  start_star= 1000*60*30;

    public TTCountDownView(Context context) {
        super(context);
        init(context);
    }


    public TTCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TTCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TTCountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_countdown_view, this);

        tvDay = view.findViewById(R.id.tv_day);
        tvHour = view.findViewById(R.id.tv_hour);
        tvMin = view.findViewById(R.id.tv_min);
        tvSecond = view.findViewById(R.id.tv_second);
    }

    public void start(String eventDate) {
        try {
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The string must match "yyyy-MM-dd HH:mm:ss" and is read in the device's default time
            // zone; on a parse failure the method returns without posting a tick.
            long time = sdf.parse(eventDate).getTime();
            long now = d.getTime();
            // A date already past gives a negative value, so the first tick posts "start_ripple"
            // (it is below the threshold) and then "stopCountDown" at once.
            countdowntime = time - now;
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        mHandler.post(mTimeRefresher);
    }

    public void stop() {
        mHandler.removeCallbacks(mTimeRefresher);
    }

    private final Handler mHandler = new Handler();

    private final Runnable mTimeRefresher = new Runnable() {
        @Override
        public void run() {
            // The subtraction comes before display, so the first frame shows one second less than
            // the parsed gap.
            countdowntime -= 1000;

            if(countdowntime <= start_star && isFirstStar){
                EventBus.getDefault().post(new TTEvent("start_ripple"));
                isFirstStar = false;
            }

            if (countdowntime <= 0) {
                stop();
                EventBus.getDefault().post(new TTEvent("stopCountDown"));
                return;
            }

            // Example: 90,061,000 ms is 90,061 s, which splits into 1 day, 1 hour, 1 minute and 1
            // second; days are not wrapped, so they can exceed two digits.
            long miao = (countdowntime / 1000) % 60;
            long min = ((countdowntime / 1000) / 60) % 60;
            long h = (((countdowntime / 1000) / 60) / 60) % 24;
            long d = (((countdowntime / 1000) / 60) / 60) / 24;

            tvDay.setText(String.format(DATE_FORMAT, d));
            tvHour.setText(String.format(DATE_FORMAT, h));
            tvMin.setText(String.format(DATE_FORMAT, min));
            tvSecond.setText(String.format(DATE_FORMAT, miao));
            mHandler.postDelayed(this, REFRESH_DELAY);
        }
    };

}
