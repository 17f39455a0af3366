/*
 * Exercises the question-and-answer thread screen. It is opened either from the course's question
 * list (flags 6, course 3, section 13) by tab and title, or directly with a question_id. The
 * helpers find the child fragment by its position argument, tap its tab and then the question row,
 * and build the thread from the intent that started. Assertions read both the rendered rows and
 * the backend's tables: favourite on and off, a failing share, a new answer that drops its
 * question from 等待回答, empty or too-short answers refused, and a signed-out answer that leads to
 * login and stores nothing.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import static com.jaldabex.xuetianxia.Screens.open;
import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.listShows;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.row;
import static com.jaldabex.xuetianxia.ui.course.view.NoteScreens.rows;
import static com.jaldabex.xuetianxia.ui.home.Screens.choose;
import static com.jaldabex.xuetianxia.ui.home.Screens.pause;
import static com.jaldabex.xuetianxia.ui.home.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import com.jaldabex.xuetianxia.ui.course.view.CourseDetailQesFragment;
import com.jaldabex.xuetianxia.ui.course.view.CourseQesNewFragment;
import com.jaldabex.xuetianxia.ui.course.view.NoteQuestionListActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

/** A Q&A thread: the question, its answers and the user's own, answering, favourite, share, the login gate. */
@RunWith(RobolectricTestRunner.class)
public class QesAndAnswerDetailActivityTest {

    /**
     * Set again before each test; rowsOf reads its tables.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** The 问答 list of section 13 of course 3, as the course's question button opens it (NoteQuestionListActivityTest). */
    private NoteQuestionListActivity questions() {
        return open(backend, NoteQuestionListActivity.class, new Intent().putExtra("flags", 6).putExtra("course_id", 3).putExtra("section_id", 13));
    }

    /**
     * Looks through each CourseDetailQesFragment among the activity's fragments for the child
     * whose position argument matches. If no child matches, it fails with an AssertionError naming
     * the position.
     */
    private static CourseQesNewFragment tab(NoteQuestionListActivity activity, int position) {
        for (Fragment pane : activity.getSupportFragmentManager().getFragments()) {
            if (!(pane instanceof CourseDetailQesFragment)) continue;
            for (Fragment f : pane.getChildFragmentManager().getFragments()) {
                if (f.getArguments().getInt("position") == position) return (CourseQesNewFragment) f;
            }
        }
        throw new AssertionError(position);
    }

    /** Taps the tab (最新 / 热门 / 等待回答), then the question of this title in its list, and opens the thread it starts. */
    private QesAndAnswerDetailActivity thread(NoteQuestionListActivity activity, int tab, String title) {
        pause();
        // Tab titles follow the same position: 0 最新, 1 热门, 2 等待回答. The tab is tapped in the parent
        // pane's tab_layout.
        Views.tab(tab(activity, tab).getParentFragment().getView().findViewById(R.id.tab_layout), new String[]{"最新", "热门", "等待回答"}[tab]);
        // The fragment is looked up again after the tab tap rather than kept, so the list used is
        // the one present after switching.
        Views.tap(row(tab(activity, tab).getView().findViewById(R.id.rv_list), title).findViewById(R.id.rl_view));
        return open(backend, QesAndAnswerDetailActivity.class, started(activity, QesAndAnswerDetailActivity.class));
    }

    private static View header(QesAndAnswerDetailActivity thread) {
        // Position 0 of the list is the question header, which holds the answer counts and the
        // user's own answers.
        return ((RecyclerView) thread.findViewById(R.id.clist)).getLayoutManager().findViewByPosition(0);
    }

    /**
     * Returns the rows of any backend table whose field equals the value, read under the state
     * lock.
     */
    private List<JsonObject> rowsOf(String table, String field, Object value) {
        synchronized (backend.state) {
            return backend.state.where(table, field, value);
        }
    }

    @Test
    public void aThreadShowsItsAnswers_isFavouritedShared_andAnswered() {
        SignIn.student();
        NoteQuestionListActivity list = questions();
        QesAndAnswerDetailActivity thread = thread(list, 0, "英语有多少个元音？");
        RecyclerView answers = thread.findViewById(R.id.clist);

        // The question, all its answers (the newest first, with their replies) and 小明's own
        listShows(answers, "英语有多少个元音？");
        View header = header(thread);
        assertEquals("小红", text(header, R.id.tv_name));
        assertEquals("2024-03-05", text(header, R.id.tv_time));
        assertEquals("源自：元音与辅音", text(header, R.id.tv_from));
        assertEquals("全部回答 (2)", text(header, R.id.tv_answernum));
        assertEquals("我的回答 (1)", text(header, R.id.tv_my_answernum));
        // rows(answers) starts with the header's row, so the text after the first ']' is the
        // answers alone.
        String all = rows(answers);
        // Answers are listed newest first, and a reply is shown inside the row of the answer it
        // belongs to.
        assertEquals("[小明|2024-03-06 09:00:00|课上讲过，单元音分长短。|][李老师|2024-03-05 18:00:00|英语有20个元音：12个单元音和8个双元音。|小红: 谢谢老师！|2024-03-05 19:00:00|]",
                all.substring(all.indexOf(']') + 1));
        // The user's own answer appears in the full list and also, on its own, in the header's
        // rv_my_answer.
        assertEquals("[小明|2024-03-06 09:00:00|课上讲过，单元音分长短。|]", rows(header.findViewById(R.id.rv_my_answer)));

        // Favourite on, then off
        TextView favourite = thread.findViewById(R.id.include_iv_next1);
        assertEquals("收藏", favourite.getText().toString());
        Views.tap(favourite);
        toast("已收藏");
        assertEquals("已收藏", favourite.getText().toString());
        assertEquals(1, rowsOf("favorites", "user_id", 1).size());
        pause();
        Views.tap(favourite);
        choose("确定");
        toast("取消收藏");
        assertEquals("收藏", favourite.getText().toString());
        assertTrue(rowsOf("favorites", "user_id", 1).isEmpty());

        // Share: Umeng's stand-in has no platform to share to
        Views.tap(thread.findViewById(R.id.include_iv_next));
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq));
        toast("QQ分享失败啦");

        // Answering a question that waits for one: it leaves 等待回答
        QesAndAnswerDetailActivity waiting = thread(list, 2, "连读有什么规律？");
        listShows(waiting.findViewById(R.id.clist), "连读有什么规律？|暂无描述|源自：元音与辅音|");
        assertEquals("全部回答 (0)", text(header(waiting), R.id.tv_answernum));
        ((EditText) waiting.findViewById(R.id.commentedit)).setText("相邻的辅音和元音要连起来读");
        Views.tap(waiting.findViewById(R.id.commentbtn));
        toast("提交成功");
        // After submitting, the total goes from 0 to 1 and the user's own count shows 1.
        assertEquals("全部回答 (1)", text(header(waiting), R.id.tv_answernum));
        assertEquals("我的回答 (1)", text(header(waiting), R.id.tv_my_answernum));
        // The answer is stored as a questions row whose pid is the question's id, 2, written by
        // the signed-in user 1.
        List<JsonObject> answered = rowsOf("questions", "pid", 2);
        assertEquals(1, answered.size());
        assertEquals("相邻的辅音和元音要连起来读", answered.get(0).get("content").getAsString());
        assertEquals(1, answered.get(0).get("user_id").getAsInt());
        // The list does not update by itself; onRefresh reloads it, so the answered question
        // should disappear.
        tab(list, 2).onRefresh();
        RecyclerView unanswered = tab(list, 2).getView().findViewById(R.id.rv_list);
        Wait.until("等待回答 without it", () -> !rows(unanswered).contains("连读有什么规律？"));
    }

    @Test
    public void anAnswerIsRefusedEmptyOrOfOneCharacter() {
        SignIn.student();
        QesAndAnswerDetailActivity thread = open(backend, QesAndAnswerDetailActivity.class, new Intent().putExtra("question_id", 2));
        listShows(thread.findViewById(R.id.clist), "连读有什么规律？");
        // An empty field is refused with a toast.
        Views.tap(thread.findViewById(R.id.commentbtn));
        toast("不能为空哦~");
        pause();
        ((EditText) thread.findViewById(R.id.commentedit)).setText(" 好 ");
        Views.tap(thread.findViewById(R.id.commentbtn));
        toast("请至少输入2个字~");
        // Neither refused attempt stored an answer to question 2.
        assertTrue(rowsOf("questions", "pid", 2).isEmpty());
    }

    @Test
    public void signedOut_answeringAsksToSignIn() {
        // No SignIn here, so the thread is opened signed out.
        QesAndAnswerDetailActivity thread = open(backend, QesAndAnswerDetailActivity.class, new Intent().putExtra("question_id", 1));
        listShows(thread.findViewById(R.id.clist), "全部回答 (2)");
        ((EditText) thread.findViewById(R.id.commentedit)).setText("我也想知道");
        Views.tap(thread.findViewById(R.id.commentbtn));
        assertTrue(started(thread, LoginActivity.class).getBooleanExtra("check_login", false));
        assertEquals(2, rowsOf("questions", "pid", 1).size());
        assertFalse(thread.isFinishing());
    }
}
