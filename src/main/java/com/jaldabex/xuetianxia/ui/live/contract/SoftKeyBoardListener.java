package com.jaldabex.xuetianxia.ui.live.contract;

import android.app.Activity;

/**
 * The soft keyboard listener of the chat screen; util.SoftKeyBoardListener's.
 */
public class SoftKeyBoardListener extends com.jaldabex.xuetianxia.util.SoftKeyBoardListener {

    private SoftKeyBoardListener(Activity activity) {
        super(activity);
    }
}
