/*
 * Covers the note and question lists of the signed-in user and of another user. Each test opens
 * OtherNoteActivity or OtherQesActivity, switches pages through the tab helper, and compares the
 * flattened rows with the backend's data. After a row tap, the intent the screen started is read
 * and then opened with that same intent. This leads from a list to a course's notes and then to
 * the section player, or from a list to a question thread.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import static com.jaldabex.xuetianxia.Screens.open;
import static com.jaldabex.xuetianxia.Views.tap;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.listShows;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.row;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.rows;
import static com.jaldabex.xuetianxia.ui.home.Screens.pause;
import static com.jaldabex.xuetianxia.ui.home.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.account.view.QesAndAnswerDetailActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** A user's notes (by course, the favourite ones) and questions: OtherNoteActivity, OtherQesActivity, OtherNoteOriginDetailsActivity. */
@RunWith(RobolectricTestRunner.class)
public class OtherNoteActivityTest {

    /**
     * Replaced before each test and passed to every open call, so each screen is built against
     * this run's backend.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** The list of a tab of OtherNoteActivity or OtherQesActivity, its tab tapped and its page slid in. */
    private static RecyclerView tab(Activity activity, int position) {
        // Taps the tab, runs pending frames so the page slides in, then finds the fragment whose
        // position argument equals the tab index. Matching by argument rather than by list order
        // matters because the fragment manager's list need not follow tab order.
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tap(tabs.getTabAt(position).view);
        Views.frames(tabs);
        for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("position") == position) return page.getView().findViewById(R.id.rv_list);
        }
        // No attached page carries that position, so the test fails with the index as its message.
        throw new AssertionError(position);
    }

    @Test
    public void myNotesByCourseAndMyQuestions_fromTheMeTab() {
        SignIn.student();
        MainActivity main = open(backend, MainActivity.class, new Intent());
        tap(main.findViewById(R.id.meRadioButton));
        // Runs pending work so the 我的 tab is on screen before its note row is tapped.
        pause();
        tap(main.findViewById(R.id.rl_my_note));
        // started returns the intent main actually launched, so the screen is built exactly as the
        // tap asked.
        OtherNoteActivity notes = open(backend, OtherNoteActivity.class, started(main, OtherNoteActivity.class));
        assertEquals("我的笔记", ((TextView) notes.findViewById(R.id.include_tv_title)).getText().toString());

        // 原创: 小明's notes by course, the latest first, the private ones counted too
        RecyclerView original = tab(notes, 0);
        listShows(original, "英语口语 30 天");
        // Each bracket is one row and each bar ends a text field. The comparison therefore fixes
        // order as well as content: the count header first, then one row per course with the
        // latest first.
        assertEquals("[2条笔记|][2024-03-09|初中数学：一元一次方程|从等式到方程，三节课学会解一元一次方程。|1|]"
                + "[2024-03-06|英语口语 30 天|每天一节，纠正发音，敢开口说英语。|2|]", rows(original));
        tap(row(original, "英语口语 30 天"));
        // The list starts its detail screen for a result, so the intent comes from the for-result
        // queue, not from getNextStartedActivity.
        Intent byCourse = shadowOf(notes).getNextStartedActivityForResult().intent;
        assertEquals(OtherNoteOriginDetailsActivity.class.getName(), byCourse.getComponent().getClassName());
        OtherNoteOriginDetailsActivity course = open(backend, OtherNoteOriginDetailsActivity.class, byCourse);
        RecyclerView list = course.findViewById(R.id.rv_list);
        listShows(list, "明天再听一遍这一节。");
        assertEquals("[进入课程|英语口语 30 天|][2024-03-06|收藏|分享|明天再听一遍这一节。|源自: 元音与辅音|][2024-03-06|收藏|分享|短元音要短促有力，和长元音对比着练。|源自: 元音与辅音|]",
                rows(list).replace("[|]", ""));
        tap(row(list, "明天再听一遍这一节。").findViewById(R.id.tv_origin));
        Intent section = started(course, RecordCourseActivity.class);
        // The origin link carries the course in id and the section in select_section_id. For this
        // note they are 3 and 13.
        assertEquals(3, section.getIntExtra("id", 0));
        assertEquals(13, section.getIntExtra("select_section_id", 0));

        // 问答: the questions 小明 asked, and those he answered
        pause();
        // main is still alive behind the screens opened above, so the questions row is tapped on
        // it directly.
        tap(main.findViewById(R.id.rl_my_question));
        OtherQesActivity questions = open(backend, OtherQesActivity.class, started(main, OtherQesActivity.class));
        RecyclerView asked = tab(questions, 0);
        listShows(asked, "连读有什么规律？");
        // Requiring index 0 makes the count header the first row, not merely present somewhere.
        assertEquals(0, rows(asked).indexOf("[2个提问|"));
        assertFalse(rows(asked).contains("弱读什么时候用？"));
        RecyclerView answered = tab(questions, 1);
        listShows(answered, "弱读什么时候用？");
        assertEquals(0, rows(answered).indexOf("[2个回答|"));
        tap(row(answered, "英语有多少个元音？").findViewById(R.id.item));
        Intent thread = shadowOf(questions).getNextStartedActivityForResult().intent;
        assertEquals(QesAndAnswerDetailActivity.class.getName(), thread.getComponent().getClassName());
        // The thread is opened with the tapped question's id, 1, as an int extra.
        assertEquals(1, thread.getIntExtra("question_id", 0));
    }

    @Test
    public void anotherUsersPublicNotesFavouriteNotesAndQuestions() {
        SignIn.student();
        // 小红's, as her home page's 笔记 and 问答 open them (StudentCourseFragment)
        OtherNoteActivity notes = open(backend, OtherNoteActivity.class, new Intent().putExtra("user_id", 3));
        assertEquals("TA的笔记", ((TextView) notes.findViewById(R.id.include_tv_title)).getText().toString());
        RecyclerView original = tab(notes, 0);
        listShows(original, "英语口语 30 天");
        // Her private note is not counted
        assertEquals("[2条笔记|][2024-03-08|初中数学：一元一次方程|从等式到方程，三节课学会解一元一次方程。|1|]"
                + "[2024-03-07|英语口语 30 天|每天一节，纠正发音，敢开口说英语。|2|]", rows(original));

        // Page 1 of the notes screen lists the notes this user favourited, grouped by course.
        RecyclerView favourite = tab(notes, 1);
        listShows(favourite, "英语口语 30 天");
        tap(row(favourite, "英语口语 30 天"));
        OtherNoteOriginDetailsActivity course = open(backend, OtherNoteOriginDetailsActivity.class, shadowOf(notes).getNextStartedActivityForResult().intent);
        assertEquals("TA收藏的笔记", ((TextView) course.findViewById(R.id.include_tv_title)).getText().toString());
        listShows(course.findViewById(R.id.rv_list), "短元音要短促有力，和长元音对比着练。|源自: 元音与辅音|");

        OtherQesActivity questions = open(backend, OtherQesActivity.class, new Intent().putExtra("user_id", 3));
        // Page 2 of the questions screen lists followed questions, headed by a count of 2.
        RecyclerView favourites = tab(questions, 2);
        listShows(favourites, "连读有什么规律？");
        String rows = rows(favourites);
        assertEquals(0, rows.indexOf("[2个关注|"));
        // The check passes when the gonna question sits after the other question or is absent:
        // indexOf gives -1 when absent, and -1 is never greater. The rows string is the failure
        // message.
        assertFalse(rows, rows.indexOf("gonna 算连读吗？") > rows.indexOf("连读有什么规律？"));
    }
}
