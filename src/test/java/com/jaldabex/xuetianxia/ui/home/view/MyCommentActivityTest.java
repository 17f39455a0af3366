/*
 * Signs in the seeded student and opens the comments screen from the me tab's tile. It then checks
 * the listed comments, a reply sent through the input dialog and a row that opens its post. Rows
 * are found by their text with the shared helper, which scrolls the list until the text appears.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import static com.jaldabex.xuetianxia.Views.tap;
import static com.jaldabex.xuetianxia.ui.home.Screens.row;
import static com.jaldabex.xuetianxia.ui.home.Screens.shows;
import static com.jaldabex.xuetianxia.ui.home.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

/** The comments others left on my posts or my comments (MeTab 我的评论 → MyCommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

    private Backend backend;

    @Before
    public void seed() throws Exception {
        backend = Backend.start();
    }

    /** The me tab's tile, as a signed-in user taps it, and the screen that it opens. */
    static Intent fromMeTab(int tile, Class<?> screen) {
        // Starts the main screen, taps the tile inside the me tab fragment's view and returns the
        // next started intent of the given class, which the caller then builds.
        tap(MainScreen.meTab(MainScreen.start().get()).getView().findViewById(tile));
        return Wait.started(screen);
    }

    @Test
    public void itListsTheCommentsToMe_aReplyIsKept_andARowOpensThePost() {
        SignIn.student();
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class,
                fromMeTab(R.id.ll_my_comments, MyCommentActivity.class)).setup().get();
        RecyclerView list = mine.findViewById(R.id.rv_comment);

        View onMyPost = row(list, "字写得真好看！");
        // A comment on the user's own work is labelled as a reply to the work, with its date and
        // the commenter's name.
        assertTrue(shows(onMyPost, "回复了你的作品 03-01 12:00"));
        assertTrue(shows(onMyPost, "小红"));
        row(list, "读书笔记做得很认真。");
        View onMyComment = row(list, "是照着课本配的色");
        // A reply to the user's comment also shows the text of that comment.
        assertTrue(shows(onMyComment, "回复了你的评论 03-04 19:30"));
        assertTrue(shows(onMyComment, "第二张的配色很好看"));
        assertEquals(3, list.getAdapter().getItemCount());
        // The user's own reply is not listed; only the three comments from others are.
        assertFalse(shows(list, "谢谢小红～"));

        // Tapping the row's click area opens the reply input dialog.
        tap(row(list, "字写得真好看！").findViewById(R.id.rl_click));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("谢谢鼓励");
        tap(input.findViewById(R.id.tv_send));
        // Video 1 had three stored comments; the wait ends when a fourth is stored.
        Wait.until("the reply", () -> {
            synchronized (backend.state) {
                return backend.state.where("viewpoints", "vid", 1).size() == 4;
            }
        });
        row(list, "字写得真好看！");
        synchronized (backend.state) {
            List<JsonObject> vid1 = backend.state.where("viewpoints", "vid", 1);
            // The last stored comment is the reply: it answers commenter uid 3 and points at
            // comment 1 both as point_id and as reply_id.
            JsonObject reply = vid1.get(vid1.size() - 1);
            assertEquals("谢谢鼓励", reply.get("content").getAsString());
            assertEquals(3, reply.get("to_uid").getAsInt());
            assertEquals(1, reply.get("point_id").getAsInt());
            assertEquals(1, reply.get("reply_id").getAsInt());
        }

        tap(row(list, "是照着课本配的色").findViewById(R.id.tv_reply));
        // The reply label of a row on a comment opens the picture detail of the work it belongs
        // to, work 4.
        assertEquals(4, started(mine, PickerDetailActivity.class).getIntExtra("id", 0));
    }
}
