// Stand-in for JPush's JPushInterface: no push service here; the alias is kept in memory.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    static String alias;

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
    }
}
