/*
 * Reports soft keyboard shows and hides from how much the activity window's visible height
 * changes. setListener builds a listener on the decor view's global layout events; the first event
 * records the visible height, and each later event compares against it. A drop of more than 200 px
 * is a show, a rise of more than 200 px is a hide, and only these move the recorded height.
 */
package com.jaldabex.xuetianxia.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, from the change in the window's visible height.
 */
public class SoftKeyBoardListener {

    /** A smaller change of the visible height is not the keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    protected SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout pass only records the starting height.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // Example: recorded 1800, now 1000, diff 800 gives keyBoardShow(800) and records
                // 1000; back at 1800, diff -800 gives keyBoardHide(800).
                int diff = rootViewVisibleHeight - visibleHeight;
                if (diff > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardShow(diff);
                    rootViewVisibleHeight = visibleHeight;
                } else if (-diff > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardHide(-diff);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The listener is set right after construction; layout callbacks arrive later on the main
        // thread, so it is in place by the first one.
        new SoftKeyBoardListener(activity).listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
