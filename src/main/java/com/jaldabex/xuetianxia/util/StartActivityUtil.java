/*
 * Starts an Activity with a shared-element transition from a given View when the API level allows
 * it, and with a plain start otherwise.
 */
package com.jaldabex.xuetianxia.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

public class StartActivityUtil {

    public static void startActivityAnimat (Activity activity , Intent intent , View view) {
        // The test is strictly greater than LOLLIPOP, so API 21 itself takes the plain path. The
        // target's matching view needs the transition name "image" for the animation to connect.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(activity, view, "image");
            activity.startActivity(intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }
}
