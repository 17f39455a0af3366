// Stand-in for JPush's TagAliasCallback: the type of setAlias's callback (the app passes none).
package cn.jpush.android.api;

public interface TagAliasCallback {
}
