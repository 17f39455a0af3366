// Stand-in for AlertView (com.bigkoo.alertview fork): the in and out animations for a dialog at a gravity.
package com.bigkoo.alertview;

import android.view.Gravity;

import com.jaldabex.xuetianxia.R;

public class AlertAnimateUtil {
    /** Slides in from and out to the bottom for Gravity.BOTTOM, fades in or out otherwise. */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        if (gravity == Gravity.BOTTOM) {
            return isInAnimation ? R.anim.alertview_slide_in_bottom : R.anim.alertview_slide_out_bottom;
        }
        return isInAnimation ? R.anim.alertview_fade_in : R.anim.alertview_fade_out;
    }
}
