package com.jaldabex.xuetianxia;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

/** Taps a button of the dialog on screen by its words. */
public final class Dialogs {

    private Dialogs() {
    }

    public static void tap(String words) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        View button = Screen.find(dialog.getWindow().getDecorView(), words);
        if (button == null) throw new AssertionError("no " + words + " on the dialog");
        button.performClick();
    }
}
