/*
 * Exercises the teacher profile screen from three entry points: a course page's teacher card, an
 * intent that carries only a TeacherBean, and a visitor who is not signed in. fromCourse chains
 * three screens. A plain Activity starts the course page through EnterLiveOrVideoUtils, the course
 * page is built under backend.state's lock, and tapping its teacher row starts the profile, which
 * is built under the lock too. tab returns a tab's fragment page once given texts appear on it.
 * follows reads the "favorites" records, so follow and unfollow are checked in the backend, not
 * only by the button label.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import static com.jaldabex.xuetianxia.Screens.find;
import static com.jaldabex.xuetianxia.Screens.shown;
import static com.jaldabex.xuetianxia.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaldabex.xuetianxia.ChatUI.chat.ChatActivity;
import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Screens;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.home.view.ReportActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivityTest;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A teacher's profile: the card, works, follow, message, report; its checks. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeActivityTest {

    /**
     * Replaced before every test by startBackend; its state is both the data read by follows and
     * the lock held while screens are set up.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Taps the teacher card of a course's 简介, as a student does, and opens the profile it starts. */
    private TeacherHomeActivity fromCourse(int courseId, String teacher) {
        // Only the id is set on the bean, which is all the test relies on startactivity using to
        // pick and fill the course screen.
        CourseBean course = new CourseBean();
        course.setId(courseId);
        // A bare Activity serves as the screen that launches the course page, so its next started
        // intent can be read from its shadow.
        Activity list = Robolectric.setupActivity(Activity.class);
        EnterLiveOrVideoUtils.startactivity(list, course);
        RecordCourseActivity page;
        // A phone lays the screens out before the network answers: the stand-in holds its answers till then.
        synchronized (backend.state) {
            page = Robolectric.buildActivity(RecordCourseActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        }
        // Tapping the card before the teacher name shows could start a profile for a teacher not
        // yet loaded.
        Wait.until("the teacher card", () -> teacher.equals(text(page, R.id.tv_teacher_name)));
        Views.tap(page.findViewById(R.id.rl_teacher));
        Intent intent = Wait.started(TeacherHomeActivity.class);
        synchronized (backend.state) {
            return Robolectric.buildActivity(TeacherHomeActivity.class, intent).setup().get();
        }
    }

    /** The page of a tab of the profile, once it shows these texts. */
    private static View tab(TeacherHomeActivity home, int position, String... texts) {
        ViewPager pager = home.findViewById(R.id.view_pager_teacher_home);
        View page = ((ViewPagerFragmentAdapter) pager.getAdapter()).getItem(position).getView();
        for (String text : texts) Wait.until("「" + text + "」 on tab " + position, () -> find(page, text) != null);
        return page;
    }

    /**
     * True when any "favorites" row of userId has type "user" and target_id equal to targetId;
     * other favorite types with the same target are not counted.
     */
    private boolean follows(int userId, int targetId) {
        synchronized (backend.state) {
            return backend.state.where("favorites", "user_id", userId).stream()
                    .anyMatch(f -> "user".equals(f.get("type").getAsString()) && f.get("target_id").getAsInt() == targetId);
        }
    }

    @Test
    public void aTeachersCardAndWorks_followAndUnfollow_messageAndReport() {
        SignIn.student();
        TeacherHomeActivity home = fromCourse(1, "王老师");
        Wait.until("the teacher", () -> "王老师".equals(text(home, R.id.tv_teacher_name)));
        shown(home, "函数图像怎么画");
        // 视频课 lists his recorded courses of the school, 直播课 his live one
        Views.tab(home.findViewById(R.id.tab_layout_teacher_home), "视频课");
        View recorded = tab(home, 1, "初中数学：一元一次方程", "高等数学精讲");
        // The video tab must not list the live course, and the live tab, checked below, must not
        // list a recorded one.
        assertNull(find(recorded, "周末数学答疑直播"));
        Wait.until("the follow state", () -> "关注".equals(StudentHomeActivityTest.follow(home)));
        Views.tab(home.findViewById(R.id.tab_layout_teacher_home), "直播课");
        assertNull(find(tab(home, 2, "周末数学答疑直播"), "高等数学精讲"));

        Views.tap(StudentHomeActivityTest.own(home, R.id.rl_follow));
        Wait.until("the follow", () -> "已关注".equals(StudentHomeActivityTest.follow(home)));
        // The follow must be stored as a user favorite from user 1 to target 2; the unfollow below
        // asks for confirmation and must remove it again.
        assertTrue(follows(1, 2));
        Views.tap(StudentHomeActivityTest.own(home, R.id.rl_follow));
        Dialogs.tap("确定");
        Wait.until("the unfollow", () -> "关注".equals(StudentHomeActivityTest.follow(home)));
        assertFalse(follows(1, 2));

        Views.tap(home.findViewById(R.id.tv_send_message));
        Intent chat = Wait.started(ChatActivity.class);
        // The chat target is passed as the string "2", not an int, together with the teacher's
        // name and the TeacherHome flag.
        assertEquals("2", chat.getStringExtra("target"));
        assertEquals("王老师", chat.getStringExtra("single_name"));
        assertEquals("TeacherHome", chat.getStringExtra("flag"));

        Views.tap(home.findViewById(R.id.ll_point));
        Dialogs.tap("举报");
        // The report screen gets the teacher's id 2 as an int extra; 0 would mean the extra was
        // missing.
        assertEquals(2, Wait.started(ReportActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void aTeacherOpenedWithHisBeanOnly_asFromASchoolOrALiveCourse_showsHisProfile() {
        // The Intent that SchoolTeacherFragment, LiveNewDetailActivity's teacher row and MyCourseAdapter build: no teacher_id
        TeacherBean teacher = new TeacherBean();
        teacher.setId(2);
        teacher.setUser_id(2);
        teacher.setOrganization_id(1);
        TeacherBean.UserBean user = new TeacherBean.UserBean();
        user.setId(2);
        user.setName("王老师");
        teacher.setUser(user);
        TeacherHomeActivity home = Screens.open(backend, TeacherHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherHomeActivity.class).putExtra("teacherBean", teacher));
        Wait.until("the teacher", () -> "王老师".equals(text(home, R.id.tv_teacher_name)));
        shown(home, "函数图像怎么画");
    }

    @Test
    public void aVisitorSignsInToFollow_andATeacherCannotMessageHimself() {
        // No one is signed in here, so following must send the visitor to sign in.
        TeacherHomeActivity visited = fromCourse(3, "李老师");
        Wait.until("the teacher", () -> "李老师".equals(text(visited, R.id.tv_teacher_name)));
        Views.tab(visited.findViewById(R.id.tab_layout_teacher_home), "视频课");
        Views.tap(StudentHomeActivityTest.own(visited, R.id.rl_follow));
        // The login screen is started with check_login set to true.
        assertTrue(Wait.started(LoginActivity.class).getBooleanExtra("check_login", false));

        SignIn.as("13800000004", "li123456");
        // The same course's teacher card now opens the signed-in user's own profile, where
        // messaging must be refused with a toast instead of starting a chat.
        TeacherHomeActivity own = fromCourse(3, "李老师");
        Wait.until("the teacher", () -> "李老师".equals(text(own, R.id.tv_teacher_name)));
        Views.tap(own.findViewById(R.id.tv_send_message));
        assertEquals("无法自言自语哦！", ShadowToast.getTextOfLatestToast());
    }
}
