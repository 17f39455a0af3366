// Stand-in for AlertView (com.bigkoo.alertview fork): dp to pixel conversion.
package com.bigkoo.alertview;

import android.content.Context;

public class DeviceUtils {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
