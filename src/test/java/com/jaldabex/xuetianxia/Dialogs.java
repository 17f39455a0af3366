package com.jaldabex.xuetianxia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Taps a button of the dialog on screen by its words; turns the wheels of a picker. */
public final class Dialogs {

    private Dialogs() {
    }

    public static void tap(String words) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        View button = Screen.find(dialog.getWindow().getDecorView(), words);
        if (button == null) throw new AssertionError("no " + words + " on the dialog");
        Views.tap(button);
    }

    /** Turns the wheels of the picker on screen (once it shows) to these values, as a finger would, and confirms. */
    public static void pick(int... values) {
        List<NumberPicker> wheels = new ArrayList<>();
        Wait.until("the picker", () -> {
            wheels.clear();
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown.isShowing()) wheels(shown.getWindow().getDecorView(), wheels);
            return !wheels.isEmpty();
        });
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
            if (listener != null) listener.onValueChange(wheel, old, values[i]);
        }
        tap("确定");
    }

    private static void wheels(View v, List<NumberPicker> into) {
        if (v instanceof NumberPicker) into.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), into);
    }
}
