package com.jaldabex.xuetianxia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Reads a screen as a user does: the text view that shows a text. */
public final class Screen {

    private Screen() {
    }

    /** The text view under root that shows this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
