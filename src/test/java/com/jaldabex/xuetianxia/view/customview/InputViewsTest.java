/*
 * Checks three custom text views, each built on a bare Robolectric activity. They are the
 * emoji-dropping edit text under a length filter, the comment dialog's send path, and the
 * expandable text whose collapsed state is kept per list position in a shared SparseBooleanArray.
 * Layout-dependent checks call measure before line counts are read.
 */
package com.jaldabex.xuetianxia.view.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputFilter;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;

import com.jaldabex.xuetianxia.Views;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The input and text rules that the publish, comment and note screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class InputViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void publishTitleDropsEmojiAndStopsAtTwentyCharacters() {
        // As PublishActivity sets up its title box.
        ContainsEmojiEditText title = new ContainsEmojiEditText(activity);
        // The title box gets a single length filter capped at 20 characters.
        title.setFilters(new InputFilter[]{new MyLengthFilter(20, activity)});

        // The escaped pair between the two words is removed, leaving four characters.
        title.setText("学习\uD83D\uDE00打卡");
        assertEquals("学习打卡", title.getText().toString());

        // Four kept plus eighteen appended would make 22, so only the first sixteen appended
        // characters survive, stopping at 20.
        title.append("一二三四五六七八九十一二三四五六七八");
        assertEquals(20, title.length());
        assertEquals("学习打卡一二三四五六七八九十一二三四五六", title.getText().toString());
    }

    @Test
    public void commentBoxSendsTrimmedTextAndNeverABlankOne() {
        InputTextMsgDialog dialog = new InputTextMsgDialog(activity, R.style.loading_dialog);
        // A one-slot array lets the anonymous listener pass the sent text out to the test.
        final String[] sent = new String[1];
        dialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                sent[0] = msg;
            }

            @Override
            public void dismiss() {
            }
        });
        dialog.show();
        TextView input = (TextView) dialog.findViewById(R.id.et_input_message);
        View send = dialog.findViewById(R.id.tv_send);

        // Whitespace alone sends nothing, and the dialog stays open.
        input.setText("   ");
        Views.tap(send);
        assertNull(sent[0]);
        assertTrue(dialog.isShowing());

        input.setText("  讲得好  ");
        Views.tap(send);
        // The message arrives with its spaces trimmed, and a real send closes the dialog.
        assertEquals("讲得好", sent[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void expandedRowStaysExpandedWhenTheListBindsItAgain() {
        ExPandableTextView view = new ExPandableTextView(activity);
        activity.setContentView(view);
        // Shared across binds, keyed by list position. get(2, true) defaults to collapsed for any
        // position never toggled.
        SparseBooleanArray collapsed = new SparseBooleanArray();
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            text.append("第").append(i).append("段笔记\n");
        }
        // Eight lines bound at position 2 collapse to three visible lines, with the toggle shown.
        view.setText(text, collapsed, 2);
        measure(view);
        TextView body = (TextView) view.getChildAt(0);
        TextView toggle = (TextView) view.getChildAt(1);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals(3, body.getLineCount());

        Views.tap(toggle);
        measure(view);
        // After the tap, position 2 is stored as false, meaning expanded.
        assertFalse(collapsed.get(2, true));
        assertTrue(body.getLineCount() > 3);

        // A recycled row bound to position 2 opens expanded; another position starts collapsed.
        view.setText(text, collapsed, 2);
        measure(view);
        assertTrue(body.getLineCount() > 3);
        view.setText(text, collapsed, 5);
        measure(view);
        // Position 5 has no entry, so it starts collapsed at three lines.
        assertEquals(3, body.getLineCount());

        view.setText("短", collapsed, 6);
        measure(view);
        // Text that fits needs no toggle, so it is hidden.
        assertEquals(View.GONE, toggle.getVisibility());
    }

    /** Lays the view out again in its window, as the screen does after a change. */
    private static void measure(View view) {
        // Requests a new layout, then drains the main looper so measuring and any posted work
        // finish before the test reads the view.
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
