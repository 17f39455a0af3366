/*
 * Defers a View's Runnable to the next animation frame through View.postOnAnimation, an API 16
 * call.
 */
package com.jaldabex.xuetianxia.ChatUI.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
