// Stand-in for JPush's TagAliasCallback: told how setting an alias went.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
