// Stand-in for AlertView (com.bigkoo.alertview fork): an alert with a message and a row of buttons,
// whose positions are the buttons' indexes.
package com.bigkoo.alertview;

import android.content.Context;

public class CloseAlert {

    public enum Style {
        Alert
    }

    private final AlertView alert;

    public CloseAlert(String msg, String[] buttons, Context context, Style style, OnItemClickListener listener) {
        alert = new AlertView(null, msg, null, null, buttons, context, AlertView.Style.Alert, 0, listener);
    }

    public void show() {
        alert.show();
    }
}
