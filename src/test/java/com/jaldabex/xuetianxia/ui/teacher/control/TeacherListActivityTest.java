/*
 * Robolectric tests drive TeacherListActivity against a Backend that is started afresh before each
 * test. They check that the teacher list narrows by subject, grade and gender, that follows are
 * stored on the server, and that a row opens TeacherHomeActivity. Each test opens the screen
 * through open() and then waits with shows() for an exact list of names, because the rows arrive
 * only after the server answers. filter() keeps tapping a tab until its popup shows, then taps a
 * choice in that popup's grid. follows() reads the backend's favorites table while holding a lock
 * on its state.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** Finding a teacher by grade, subject or gender, following one, opening one's page. */
@RunWith(RobolectricTestRunner.class)
public class TeacherListActivityTest {

    /**
     * Held so that follows() and the second test can read and write the server's tables, always
     * while holding a lock on backend.state.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Started before each test, so every test loads the same teachers and counts, such as 王老师
        // with 3门课程| 0名学员.
        backend = Backend.start();
    }

    /** The 名师 tile of the course tab opens the list with no extras. */
    private static TeacherListActivity open() {
        // The Intent has no extras, so the list loads unfiltered. setup() takes the activity
        // through create, start and resume, which lets it make its first request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherListActivity.class);
        return Robolectric.buildActivity(TeacherListActivity.class, intent).setup().get();
    }

    private static void shows(RecyclerView list, String... names) {
        List<String> want = Arrays.asList(names);
        // This waits instead of asserting once, because the list fills only after the server
        // answers. Order counts because List.equals compares position by position. For example,
        // [王老师, 李老师] does not match [李老师, 王老师].
        Wait.until("the teachers " + want, () -> want.equals(Views.column(list, R.id.tv_teacher_name)));
    }

    /**
     * Opens a filter tab (once its choices have come: a tap before opens it empty; a tab takes no
     * second tap within a second) and taps one of its choices.
     */
    private static void filter(TeacherListActivity activity, int tab, int grid, String choice) {
        // Each attempt taps the tab and checks the latest popup. A NullPointerException from the
        // tap means the choices have not arrived yet. In that case the main looper idles for a
        // second before the next try, which also gets past the one-second block on a second tap of
        // the same tab.
        Wait.until("the choices of the filter", () -> {
            try {
                Views.tap(activity.findViewById(R.id.ll_tab).findViewById(tab));
                PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (shown != null && shown.isShowing()) return true;
            } catch (NullPointerException notYet) {
                // the choices have not come
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return false;
        });
        // This is the popup the loop saw showing. Its content view holds the grid of choices, for
        // example rv_grade_3 for 高一.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView choices = popup.getContentView().findViewById(grid);
        Views.tapRow(choices, choice);
    }

    /** The user's follows of the two teachers (王老师 2, 李老师 4). */
    private List<JsonObject> follows(int userId) {
        // Filters the favorites rows of type user down to this user and the targets 2 and 4. For
        // example, after the student follows 王老师, follows(1) holds one row whose target_id is 2.
        synchronized (backend.state) {
            return backend.state.where("favorites", "type", "user").stream().filter(f -> f.get("user_id").getAsInt() == userId
                    && (f.get("target_id").getAsInt() == 2 || f.get("target_id").getAsInt() == 4)).collect(java.util.stream.Collectors.toList());
        }
    }

    @Test
    public void teachersFilteredByGradeSubjectAndGender_followedAndOpened() {
        // The student is user 1 on the server, which is why the follow assertions below call
        // follows(1).
        SignIn.student();
        TeacherListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        shows(list, "王老师", "李老师");
        View wang = Views.row(list, "王老师");
        assertEquals("3门课程| 0名学员", ((TextView) wang.findViewById(R.id.tv_teacher_info)).getText().toString());

        // Subject, grade and gender each filter the list; a grade with no teacher shows the tip
        filter(activity, R.id.ll_subject, R.id.rv_subject, "数学");
        // Each step checks only its own result: 数学 leaves 王老师, and then 高一 leaves 李老师. So the
        // earlier subject choice is not still narrowing the list once a grade is picked.
        shows(list, "王老师");
        // rv_grade_3 is the grade popup's grid that holds 高一. The 三年级 choice further down sits in
        // rv_grade_1.
        filter(activity, R.id.ll_grade, R.id.rv_grade_3, "高一");
        shows(list, "李老师");
        filter(activity, R.id.ll_gender, R.id.rv_gender, "女");
        shows(list, "王老师");
        filter(activity, R.id.ll_grade, R.id.rv_grade_1, "三年级");
        TextView tips = activity.findViewById(R.id.tv_tips);
        // An empty result shows rl_nodata_conatiner. The tip is checked by its prefix, which names
        // the chosen grade, 三年级.
        Wait.until("the empty tip", () -> activity.findViewById(R.id.rl_nodata_conatiner).getVisibility() == View.VISIBLE);
        assertTrue(tips.getText().toString(), tips.getText().toString().startsWith("亲，我们正在审核三年级"));
        // tv_all clears the filters, and both teachers return in their loaded order.
        Views.tap(activity.findViewById(R.id.tv_all));
        shows(list, "王老师", "李老师");

        // Following and unfollowing, kept by the server
        Views.tap(Views.row(list, "王老师").findViewById(R.id.iv_become_follower));
        // The toast is awaited because the follow goes to the server. Only after it arrives does
        // the favorites table hold a row with target_id 2.
        Wait.until("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, follows(1).get(0).get("target_id").getAsInt());
        // After the follow, the row's 学员 count goes from 0 to 1 on screen.
        assertEquals("3门课程| 1名学员", ((TextView) Views.row(list, "王老师").findViewById(R.id.tv_teacher_info)).getText().toString());
        // One second of main-looper time passes, so the second tap on the icon does not come
        // within a second of the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.tap(Views.row(list, "王老师").findViewById(R.id.iv_become_follower));
        Wait.until("the unfollow", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Unfollowing removes the row from the server's table, so follows(1) becomes empty.
        assertTrue(follows(1).isEmpty());
        // Back to the count it was loaded with
        assertEquals("3门课程| 0名学员", ((TextView) Views.row(list, "王老师").findViewById(R.id.tv_teacher_info)).getText().toString());

        // A teacher opens the teacher's page
        Views.tap(Views.row(list, "王老师").findViewById(R.id.rl_gravatar));
        // The avatar tap starts TeacherHomeActivity with teacher_id 2, the same id that follows()
        // uses for 王老师, and with organization_id 1.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("teacher_id", 0));
        assertEquals(1, home.getIntExtra("organization_id", 0));
    }

    @Test
    public void signedOut_followingAsksToSignIn_andAFollowedTeacherComesFirstShownFollowed() {
        // No SignIn call is made, so the test runs signed out. The follow icon then starts
        // LoginActivity, and follows(0) stays empty.
        TeacherListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        shows(list, "王老师", "李老师");
        Views.tap(Views.row(list, "李老师").findViewById(R.id.iv_become_follower));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(follows(0).isEmpty());

        // 小红 follows 李老师: he comes first, shown followed, and a tap unfollows
        synchronized (backend.state) {
            // 小红's follow of 李老师 (target 4) is written straight into favorites, under the lock,
            // before she signs in. The list she loads therefore already counts it.
            JsonObject follow = new JsonObject();
            follow.addProperty("user_id", 3);
            follow.addProperty("type", "user");
            follow.addProperty("target_id", 4);
            backend.state.insert("favorites", follow);
        }
        SignIn.as("13800000003", "xh123456");
        TeacherListActivity hers = open();
        RecyclerView herList = hers.findViewById(R.id.rv_list);
        // The followed teacher comes first, which reverses the signed-out order.
        shows(herList, "李老师", "王老师");
        // The icon already shows 李老师 as followed, so a single tap unfollows him and clears her
        // row.
        Views.tap(Views.row(herList, "李老师").findViewById(R.id.iv_become_follower));
        Wait.until("the unfollow", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(follows(3).isEmpty());
    }

    @Test
    public void aSubjectWithNoTeachersAfterAGrade_theTipNamesOnlyTheSubject() {
        // Grade 高一 and then subject 语文 are chosen with no matching teacher. The whole tip string
        // is compared, which shows it names only 语文 and not the earlier grade.
        TeacherListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        shows(list, "王老师", "李老师");
        filter(activity, R.id.ll_grade, R.id.rv_grade_3, "高一");
        shows(list, "李老师");
        filter(activity, R.id.ll_subject, R.id.rv_subject, "语文");
        Wait.until("the empty tip", () -> activity.findViewById(R.id.rl_nodata_conatiner).getVisibility() == View.VISIBLE);
        assertEquals("亲，我们正在审核语文老师的资料，通过后我们尽快与您匹配", ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString());
    }
}
