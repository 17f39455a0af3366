/*
 * Exercises the notes and questions of section 13 of course 3. fromTheCourse follows the app's
 * path from EnterLiveOrVideoUtils through RecordCourseActivity's bar to NoteQuestionListActivity,
 * checking the course and section extras on the way. The list holds a notes page at position 0 and
 * a questions page at 1, each with child pages; page(), notes() and questions() find them by their
 * "position" argument. Editors are opened from the intent the list started for a result, and
 * result() hands the finished editor's result back before the rows are checked. Backend tables are
 * read under the lock on backend.state to verify posts, edits, deletes and favourites.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import static com.jaldabex.xuetianxia.Screens.open;
import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.listShows;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.row;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.rows;
import static com.jaldabex.xuetianxia.ui.home.Screens.choose;
import static com.jaldabex.xuetianxia.ui.home.Screens.pause;
import static com.jaldabex.xuetianxia.ui.home.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;

/** Notes on a section and questions on a section: NoteQuestionListActivity, PostNote, PutNote, PostQes. */
@RunWith(RobolectricTestRunner.class)
public class NoteQuestionListActivityTest {

    /**
     * Started fresh before each test by startBackend, and passed to open() so each screen built
     * here talks to it.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** 小明's bought course 3 (first section 13): the button of the bar with this id opens the notes and questions. */
    private NoteQuestionListActivity fromTheCourse(int button) {
        SignIn.student();
        CourseBean course = new CourseBean();
        course.setId(3);
        // A bare Activity is enough to launch from; EnterLiveOrVideoUtils decides which player the
        // course opens.
        Activity list = Robolectric.setupActivity(Activity.class);
        EnterLiveOrVideoUtils.startactivity(list, course);
        RecordCourseActivity player = open(backend, RecordCourseActivity.class, started(list, RecordCourseActivity.class));
        // The bar's buttons exist only after the player has loaded the course as bought, so the
        // lookup is polled rather than done once.
        Wait.until("the bar of a bought course", () -> player.findViewById(button) != null);
        Views.tap(player.findViewById(button));
        Intent intent = started(player, NoteQuestionListActivity.class);
        assertEquals(3, intent.getIntExtra("course_id", 0));
        // The player opens the notes on the course's first section, 13.
        assertEquals(13, intent.getIntExtra("section_id", 0));
        return open(backend, NoteQuestionListActivity.class, intent);
    }

    /** The page fragment at this index of a pager (activity or parent fragment). */
    private static Fragment page(List<Fragment> fragments, Class<?> type, int position) {
        for (Fragment f : fragments) {
            // A fragment matches on both its class and its "position" argument, since each pager
            // holds several fragments of the same class.
            if (type.isInstance(f) && f.getArguments().getInt("position") == position) return f;
        }
        // Fails the test with the class and position that were sought.
        throw new AssertionError(type.getSimpleName() + " " + position);
    }

    private static Fragment notes(NoteQuestionListActivity activity, int tab) {
        Fragment notes = page(activity.getSupportFragmentManager().getFragments(), CourseDetailNoteFragment.class, 0);
        // The notes page nests its tabs, so they sit in its child fragment manager: position 0 is
        // CourseNoteNewFragment (最新) and position 1 is CourseNoteMyFragment (我的).
        return page(notes.getChildFragmentManager().getFragments(), tab == 0 ? CourseNoteNewFragment.class : CourseNoteMyFragment.class, tab);
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.rv_list);
    }

    /** Taps the tab of this title in the tab strip of a pane (the notes' 最新 / 我的), and lets its page slide in. */
    private static void tab(Fragment pane, String title) {
        Views.tab(pane.getView().findViewById(R.id.tab_layout), title);
    }

    private List<JsonObject> rowsOf(String table, String field, Object value) {
        // Every read of the backend's tables in these tests takes this same lock.
        synchronized (backend.state) {
            return backend.state.where(table, field, value);
        }
    }

    private JsonObject find(String table, int id) {
        synchronized (backend.state) {
            return backend.state.find(table, id);
        }
    }

    private long favourites(int userId, String type, int target) {
        // Counts the user's favourites of one type and target, which is 1 after favouriting and 0
        // after removing it.
        return rowsOf("favorites", "user_id", userId).stream().filter(f -> f.get("target_id").getAsInt() == target && type.equals(f.get("type").getAsString())).count();
    }

    /** Plays the host's part: the screen started for a result finishes, and its result goes back. */
    private static void result(Activity from, Activity done) {
        // The editor must already be finishing; receiveResult then gives the list the editor's
        // code and intent for the request it started.
        assertTrue(done.isFinishing());
        // getNextStartedActivityForResult removes the request from the queue, so result() is
        // called once for each editor, in the order they were started.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void notesOfASection_postedWithAFrameEditedDeletedAndFavourited() {
        NoteQuestionListActivity activity = fromTheCourse(R.id.if_note_edit);
        RecyclerView latest = list(notes(activity, 0));
        RecyclerView mine = list(notes(activity, 1));
        // 最新: the public notes, the newest first; 我的: 小明's own, the private one too
        listShows(latest, "小明|短元音要短促有力，和长元音对比着练。|2024-03-06");
        // Newest first: the newer 短元音 note comes before the older 元音发音 note.
        assertTrue(rows(latest).indexOf("短元音") < rows(latest).indexOf("元音发音时嘴型要到位"));
        // The user's private note appears only under 我的, never under 最新.
        assertFalse(rows(latest).contains("元音表抄三遍"));
        listShows(mine, "明天再听一遍这一节。");
        assertTrue(rows(mine).contains("短元音要短促有力"));
        // The count of 2 includes the private note.
        assertEquals("我的笔记 (2条)", ((TextView) notes(activity, 1).getView().findViewById(R.id.tv_note_num)).getText().toString());

        // A public note with the frame of the video at the time
        Views.tap(notes(activity, 0).getView().findViewById(R.id.tv_post_note));
        // peek leaves the request queued, so result() can still take it once the editor finishes.
        Intent post = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(PostNoteActivity.class.getName(), post.getComponent().getClassName());
        PostNoteActivity editor = open(backend, PostNoteActivity.class, post);
        // rl_camera grabs the video frame; the editor shows it in iv_captrue once it has one.
        Views.tap(editor.findViewById(R.id.rl_camera));
        Wait.until("the frame", () -> editor.findViewById(R.id.iv_captrue).getVisibility() == View.VISIBLE);
        ((EditText) editor.findViewById(R.id.et_study_record)).setText("元音口型要饱满");
        // Worked example: the limit is 1000 characters, and the seven-character text 元音口型要饱满
        // leaves 1000 − 7 = 993.
        assertEquals("可输入993个字", ((TextView) editor.findViewById(R.id.tv_remain_font)).getText().toString());
        Views.tap(editor.findViewById(R.id.include_tv_next));
        Wait.until("the note posted", editor::isFinishing);
        result(activity, editor);
        List<JsonObject> posted = rowsOf("notes", "content", "元音口型要饱满");
        assertEquals(1, posted.size());
        JsonObject note = posted.get(0);
        assertEquals(13, note.get("section_id").getAsInt());
        // is_publish 1 is what puts the note under 最新 as well as 我的.
        assertEquals(1, note.get("is_publish").getAsInt());
        String frame = note.get("capture_url").getAsString();
        // The frame is stored under a path holding the course and section (c3s13) and a numeric
        // file name.
        assertTrue(frame, frame.matches("capture/c3s13/\\d+\\.png"));
        synchronized (backend.state) {
            // The image itself has been uploaded to the backend's files under the same key the
            // note records.
            assertTrue(backend.state.files.containsKey(frame));
        }
        listShows(latest, "元音口型要饱满");
        listShows(mine, "元音口型要饱满");
        // The count rises from 2 to 3 with the new note.
        assertEquals("我的笔记 (3条)", ((TextView) notes(activity, 1).getView().findViewById(R.id.tv_note_num)).getText().toString());

        // Edited from 我的: the list shows the server's note
        tab(notes(activity, 1).getParentFragment(), "我的");
        // The edit icon in a 我的 row opens PutNoteActivity for that note, for a result.
        Views.tap(row(mine, "元音口型要饱满").findViewById(R.id.if_note_edit));
        Intent put = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(PutNoteActivity.class.getName(), put.getComponent().getClassName());
        PutNoteActivity change = open(backend, PutNoteActivity.class, put);
        assertEquals("元音口型要饱满", ((EditText) change.findViewById(R.id.et_study_record)).getText().toString());
        ((EditText) change.findViewById(R.id.et_study_record)).setText("元音口型要饱满，嘴角放松");
        Views.tap(change.findViewById(R.id.include_tv_next));
        Wait.until("the note edited", change::isFinishing);
        result(activity, change);
        assertEquals("元音口型要饱满，嘴角放松", find("notes", note.get("id").getAsInt()).get("content").getAsString());
        // Editing changes only the text; the captured frame stays attached.
        assertEquals(frame, find("notes", note.get("id").getAsInt()).get("capture_url").getAsString());
        listShows(mine, "元音口型要饱满，嘴角放松");

        // Deleted in the edit mode of 我的: the row's delete mark slides its delete button in
        Views.tap(notes(activity, 1).getView().findViewById(R.id.tv_finish));
        // Runs the list's frames so the marks finish sliding in before they are tapped; the same
        // is done after the delete button slides in.
        Views.frames(mine);
        Views.tap(row(mine, "元音口型要饱满，嘴角放松").findViewById(R.id.fl_pre_delete));
        Views.frames(mine);
        Views.tap(row(mine, "元音口型要饱满，嘴角放松").findViewById(R.id.fl_delete));
        // Deleting asks for confirmation, and "确定" accepts.
        choose("确定");
        toast("删除成功");
        assertNull(find("notes", note.get("id").getAsInt()));
        // The backend row is gone first; the list drops its row afterwards, so that is waited for.
        Wait.until("the row gone", () -> !rows(mine).contains("元音口型要饱满"));

        // 小红's note favourited, then not
        tab(notes(activity, 0).getParentFragment(), "最新");
        // The favourite toggle of another user's note in 最新 shows "收藏" until it is tapped.
        TextView favourite = row(latest, "元音发音时嘴型要到位").findViewById(R.id.checkbox_follow);
        assertEquals("收藏", favourite.getText().toString());
        Views.tap(favourite);
        toast("收藏成功");
        assertEquals("已收藏", favourite.getText().toString());
        // User 1 is the signed-in student, and the note favourited has id 1.
        assertEquals(1, favourites(1, "note", 1));
        pause();
        Views.tap(favourite);
        toast("取消成功");
        assertEquals(0, favourites(1, "note", 1));
    }

    @Test
    public void aNoteIsRefusedEmptyOrUnderTwoCharacters_andHoldsAtMost1000() {
        SignIn.student();
        // Opened directly with the extras the list would pass, including record_time as a long.
        PostNoteActivity editor = open(backend, PostNoteActivity.class, new Intent().putExtra("course_id", 3).putExtra("section_id", 13).putExtra("record_time", 30L));
        EditText content = editor.findViewById(R.id.et_study_record);
        Views.tap(editor.findViewById(R.id.include_tv_next));
        // An empty note is refused before any length check.
        toast("笔记内容不能为空");
        pause();
        content.setText("元");
        Views.tap(editor.findViewById(R.id.include_tv_next));
        // One character is refused; the minimum is 2.
        toast("请至少输入2个字");
        StringBuilder long1001 = new StringBuilder();
        for (int i = 0; i < 1001; i++) long1001.append('字');
        // The field keeps only the first 1000 of the 1001 characters, so the counter reads 0 left.
        content.setText(long1001);
        assertEquals(1000, content.getText().length());
        assertEquals("可输入0个字", ((TextView) editor.findViewById(R.id.tv_remain_font)).getText().toString());
        assertFalse(editor.isFinishing());
        synchronized (backend.state) {
            // None of the refused attempts reached the server; the notes table still holds its 7
            // rows.
            assertEquals(7, backend.state.table("notes").size());
        }
    }

    private static Fragment questions(NoteQuestionListActivity activity, int tab) {
        // The questions page sits at position 1, and all three of its tabs are
        // CourseQesNewFragment: 0 最新, 1 热门, 2 等待回答.
        Fragment questions = page(activity.getSupportFragmentManager().getFragments(), CourseDetailQesFragment.class, 1);
        return page(questions.getChildFragmentManager().getFragments(), CourseQesNewFragment.class, tab);
    }

    @Test
    public void questionsOfASection_newestMostAnsweredUnanswered_andAsked() {
        NoteQuestionListActivity activity = fromTheCourse(R.id.if_question);
        RecyclerView newest = list(questions(activity, 0)), hot = list(questions(activity, 1)), waiting = list(questions(activity, 2));
        // 最新 by time, 热门 by answers, 等待回答 those with none; a row shows its latest answer
        listShows(newest, "英语有多少个元音？");
        // The newest question has no answers yet, so its row shows 回答 with a count of 0.
        assertTrue(rows(newest), rows(newest).matches("\\[连读有什么规律？\\|2024-03-06\\|回答\\|0\\|\\]\\[英语有多少个元音？\\|.*"));
        // A row with answers shows the answer count and then its latest answer's author, a second
        // number and the answer's text.
        assertTrue(rows(newest), rows(newest).contains("回答|2|小明|0|课上讲过，单元音分长短。|"));
        listShows(hot, "连读有什么规律？");
        // 热门 orders by answers, so the answered vowel question comes before the unanswered 连读 one.
        assertTrue(rows(hot), rows(hot).indexOf("英语有多少个元音？") < rows(hot).indexOf("连读有什么规律？"));
        listShows(waiting, "连读有什么规律？");
        // 等待回答 holds only questions with no answers.
        assertFalse(rows(waiting).contains("英语有多少个元音？"));

        // Asking: the question shows in 最新 and 等待回答
        Views.tap(questions(activity, 0).getView().findViewById(R.id.tv_post_note));
        // peek keeps the request queued for result() below.
        Intent ask = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(PostQesActivity.class.getName(), ask.getComponent().getClassName());
        PostQesActivity editor = open(backend, PostQesActivity.class, ask);
        ((EditText) editor.findViewById(R.id.et_title)).setText("元音和辅音怎么区分？");
        ((EditText) editor.findViewById(R.id.et_content)).setText("发音时有什么不同");
        Views.tap(editor.findViewById(R.id.include_tv_next));
        Wait.until("the question posted", editor::isFinishing);
        // The list gets the editor's result before the toast and the tables are checked.
        result(activity, editor);
        toast("问答提交成功");
        List<JsonObject> asked = rowsOf("questions", "title", "元音和辅音怎么区分？");
        assertEquals(1, asked.size());
        // The question belongs to the signed-in user 1 and to section 13; pid 0 marks it as a
        // question and not an answer.
        assertEquals(1, asked.get(0).get("user_id").getAsInt());
        assertEquals(13, asked.get(0).get("section_id").getAsInt());
        assertEquals(0, asked.get(0).get("pid").getAsInt());
        listShows(newest, "元音和辅音怎么区分？");
        ((CourseQesNewFragment) questions(activity, 2)).onRefresh();
        // The new unanswered question comes first, and the older unanswered one is still listed.
        Wait.until("等待回答 from the server", () -> rows(waiting).startsWith("[元音和辅音怎么区分？") && rows(waiting).contains("连读有什么规律？"));
    }

    @Test
    public void aQuestionTitleIsRefusedEmptyOrUnderTwoCharacters() {
        SignIn.student();
        PostQesActivity editor = open(backend, PostQesActivity.class, new Intent().putExtra("section_id", 13));
        Views.tap(editor.findViewById(R.id.include_tv_next));
        // An empty title is refused first.
        toast("问题不能为空");
        pause();
        ((EditText) editor.findViewById(R.id.et_title)).setText(" 元 ");
        ((EditText) editor.findViewById(R.id.et_content)).setText("内容");
        // " 元 " is three characters, but it is refused as under two, so the surrounding spaces do
        // not count; the content is filled so that only the title rule applies.
        Views.tap(editor.findViewById(R.id.include_tv_next));
        toast("标题请至少输入2个字");
        assertFalse(editor.isFinishing());
        // Section 13 still has its 2 questions (pid 0), so neither refused attempt posted.
        assertEquals(2, rowsOf("questions", "section_id", 13).stream().filter(q -> q.get("pid").getAsInt() == 0).count());
    }
}
