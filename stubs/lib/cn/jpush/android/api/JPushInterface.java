// Stand-in for JPush's JPushInterface: no push service here, so an alias goes nowhere.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }
}
