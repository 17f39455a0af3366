package com.jaldabex.xuetianxia.ui.course.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;

/** What the note and Q&A tests share: the texts of a list's rows, and a row by a text it holds. */
public final class NoteScreens {

    private NoteScreens() {
    }

    /** The texts of a list's rows, in order (the list scrolled through), each row's texts joined by "|". */
    public static String rows(RecyclerView list) {
        return String.join("", Views.rows(list, row -> "[" + texts(row) + "]"));
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Waits until the list's rows hold this text. */
    public static void listShows(RecyclerView list, String text) {
        Wait.until("a row showing " + text + " in " + rows(list), () -> rows(list).contains(text));
    }

    /** The row of a list that shows this text, scrolled onto the screen. */
    public static View row(RecyclerView list, String text) {
        listShows(list, text);
        View row = Views.first(list, r -> texts(r).contains(text) ? r : null);
        if (row == null) throw new AssertionError(text);
        return row;
    }
}
