package com.jaldabex.xuetianxia.ui.course.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldabex.xuetianxia.Wait;

/** What the note and Q&A tests share: the texts of a list's rows, and a row by a text it holds. */
public final class NoteScreens {

    private NoteScreens() {
    }

    /** The texts of a list's rows, in order, each row's texts joined by "|". */
    public static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) rows.append("[").append(texts(list.getChildAt(i))).append("]");
        return rows.toString();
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

    /** The row of a laid-out list that shows this text. */
    public static View row(RecyclerView list, String text) {
        listShows(list, text);
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError(text);
    }
}
