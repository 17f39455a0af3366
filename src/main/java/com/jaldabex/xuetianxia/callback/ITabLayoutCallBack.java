/*
 * Declares a callback that receives a tab position and its new title.
 */
package com.jaldabex.xuetianxia.callback;

public interface ITabLayoutCallBack {
    void updateTitle(int position,String str);
}
