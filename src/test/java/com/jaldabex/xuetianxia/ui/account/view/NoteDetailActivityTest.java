/*
 * Opens a note the way the app does. It starts from the note list for course 3, section 13, with
 * flags 5, goes to its 最新 child pane, and taps a row's view area. NoteDetailActivity is then built
 * from the intent that tap started. The test checks the text fields, waits for the video frame
 * image, and toggles the favourite while checking the backend's favorites table each way. It also
 * tries a share through the platform dialog, and follows the avatar and the section title to the
 * intents they start.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import static com.jaldabex.xuetianxia.Screens.open;
import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.row;
import static com.jaldabex.xuetianxia.ui.home.Screens.choose;
import static com.jaldabex.xuetianxia.ui.home.Screens.pause;
import static com.jaldabex.xuetianxia.ui.home.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.course.view.NoteQuestionListActivity;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

/** Reading a note: its section, author, content and frame; favourite, share, the author and the course. */
@RunWith(RobolectricTestRunner.class)
public class NoteDetailActivityTest {

    /**
     * Set again before each test; favourites reads its tables.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * Reads a user's favourite rows from the backend under its state lock, as the other helpers
     * do.
     */
    private List<JsonObject> favourites(int userId) {
        synchronized (backend.state) {
            return backend.state.where("favorites", "user_id", userId);
        }
    }

    @Test
    public void aNoteFromTheListShowsItsFrame_isFavouritedShared_andLeadsToItsAuthorAndCourse() {
        SignIn.student();
        // 最新 of section 13, as the course's note button opens it (NoteQuestionListActivityTest)
        NoteQuestionListActivity list = open(backend, NoteQuestionListActivity.class, new Intent().putExtra("flags", 5).putExtra("course_id", 3).putExtra("section_id", 13));
        // The activity's first fragment is the notes pane, and that pane's first child is 最新; both
        // picks depend on the order the fragments were added.
        Fragment notes = list.getSupportFragmentManager().getFragments().get(0);
        Fragment latest = notes.getChildFragmentManager().getFragments().get(0);
        Views.tap(row(latest.getView().findViewById(R.id.rv_list), "元音发音时嘴型要到位").findViewById(R.id.ll_view));
        NoteDetailActivity note = open(backend, NoteDetailActivity.class, started(list, NoteDetailActivity.class));

        Wait.until("the note", () -> "元音发音时嘴型要到位，长元音要拖足时长。".equals(text(note, R.id.tv_note_content)));
        assertEquals("元音与辅音", text(note, R.id.tv_note_name));
        assertEquals("小红", text(note, R.id.tv_note_user_name));
        assertEquals("2024-03-05 20:00:00", text(note, R.id.tv_note_date));
        ImageView frame = note.findViewById(R.id.iv_note_screen_shot);
        // The frame loads asynchronously, so its drawable is waited for rather than asserted at
        // once.
        Wait.until("the frame of the video", () -> frame.getDrawable() != null);

        // Favourite on, then off
        assertEquals("收藏", text(note, R.id.include_iv_favorite));
        Views.tap(note.findViewById(R.id.include_iv_favorite));
        toast("收藏成功");
        assertEquals("已收藏", text(note, R.id.include_iv_favorite));
        assertEquals(1, favourites(1).size());
        assertEquals(1, favourites(1).get(0).get("target_id").getAsInt());
        Views.tap(note.findViewById(R.id.include_iv_favorite));
        // Removing a favourite first asks for confirmation; choose taps 确定 in that dialog.
        choose("确定");
        toast("取消成功");
        assertTrue(favourites(1).isEmpty());

        // Share: Umeng's stand-in has no platform to share to
        Views.tap(note.findViewById(R.id.include_iv_share));
        // Sharing opens a dialog of platforms; choosing WeChat fails and says so in a toast.
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat));
        toast("WEIXIN分享失败啦");

        // The author's home and the course at the note's section
        Views.tap(note.findViewById(R.id.iv_note_user_gravatar));
        // The avatar leads to the author's home, user 3, not to the signed-in user 1.
        assertEquals(3, started(note, StudentHomeActivity.class).getIntExtra("user_id", 0));
        pause();
        Views.tap(note.findViewById(R.id.tv_note_name));
        Intent course = started(note, RecordCourseActivity.class);
        assertEquals(3, course.getIntExtra("id", 0));
        // The course opens at the note's own section, 13, the same section the list was opened
        // for.
        assertEquals(13, course.getIntExtra("select_section_id", 0));
    }
}
