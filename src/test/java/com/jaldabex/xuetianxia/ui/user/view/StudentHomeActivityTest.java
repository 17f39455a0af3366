/*
 * Tests the student profile screen from several viewpoints: a signed-in student reaching a fan's
 * profile through the fans list, the same student on their own profile, a signed-out visitor, and
 * a user id with no account. Helpers build the screen while holding the backend state's lock, read
 * follow rows from the state's favorites table, and find views in the profile's own bottom bar.
 * Following is checked both on the button text and in the backend. Messaging, reporting and
 * sign-in are checked by the intents they start.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import static com.jaldabex.xuetianxia.Screens.shown;
import static com.jaldabex.xuetianxia.Screens.tap;
import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.Views.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldabex.xuetianxia.ChatUI.chat.ChatActivity;
import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.account.view.FansOrFollowingActivity;
import com.jaldabex.xuetianxia.ui.home.view.ReportActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.login.control.Response404Activity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.State;

/** A student's profile: counts, works and courses, follow, message, report; its checks. */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Opens a profile with the Intent the app's taps build; the stand-in answers after the first layout. */
    private StudentHomeActivity open(Intent intent) {
        // Holding the lock through setup blocks any backend reply that needs it until the activity
        // is created and laid out.
        synchronized (backend.state) {
            return Robolectric.buildActivity(StudentHomeActivity.class, intent).setup().get();
        }
    }

    private static Intent profile(int userId) {
        // Built as a tap would build it, with the profile's user id as an int extra.
        return new Intent(RuntimeEnvironment.getApplication(), StudentHomeActivity.class).putExtra("user_id", userId);
    }

    private boolean follows(int userId, int targetId) {
        synchronized (backend.state) {
            State s = backend.state;
            // True when some favorites row of userId has type user and target_id equal to
            // targetId. For example, follows(1, 3) becomes true after the follow tap below.
            return s.where("favorites", "user_id", userId).stream()
                    .anyMatch(f -> "user".equals(f.get("type").getAsString()) && f.get("target_id").getAsInt() == targetId);
        }
    }

    /** A view of a profile's own bottom bar, a student's or a teacher's (the course tab's rows hold the same ids). */
    public static View own(Activity home, int id) {
        // The lookup starts from tv_send_message's parent, so it stays inside the bottom bar.
        // Course rows using the same ids are never matched.
        return ((View) home.findViewById(R.id.tv_send_message).getParent()).findViewById(id);
    }

    /** What the profile's follow button says. */
    public static String follow(Activity home) {
        return ((TextView) own(home, R.id.tv_follow)).getText().toString();
    }

    @Test
    public void aFansProfileShowsItsCountsAndCourses_followsAndUnfollows_messagesAndReports() {
        SignIn.student();
        MainActivity main = MainScreen.start().get();
        View me = MainScreen.meTab(main).getView();
        // The fan count loads after the tab opens, so it is polled. One fan and no followings is
        // the starting data.
        Wait.until("小明's counts", () -> "1".equals(text(me, R.id.tv_fans_duration)));
        assertEquals("0", text(me, R.id.tv_following_duration));
        Views.tap(me.findViewById(R.id.rl_fans));
        FansOrFollowingActivity fans = Robolectric.buildActivity(FansOrFollowingActivity.class, Wait.started(FansOrFollowingActivity.class)).setup().get();
        tap(fans, "小红", R.id.rl_item);
        Intent tapped = Wait.started(StudentHomeActivity.class);
        // The fans row passes the fan's id, 3, in user_id.
        assertEquals(3, tapped.getIntExtra("user_id", 0));

        StudentHomeActivity home = open(tapped);
        Wait.until("小红's profile", () -> "小红".equals(text(home, R.id.tv_user_name)));
        assertEquals("爱读书", text(home, R.id.tv_user_intro));
        assertEquals("2", text(home, R.id.tv_following_duration));
        assertEquals("1", text(home, R.id.tv_fans_duration));
        shown(home, "我的英语手抄报");
        // 课程: her history and favourite courses
        TabLayout tabs = home.findViewById(R.id.tab_layout_student_home);
        tab(tabs, "课程");
        shown(home, "英语口语 30 天");
        shown(home, "初中数学：一元一次方程");
        shown(home, "周末数学答疑直播");
        ((RecyclerView) home.findViewById(R.id.rv_collection)).scrollToPosition(1);
        shown(home, "高等数学精讲");
        // The follow state loads separately from the profile, so the button is awaited before it
        // is tapped.
        Wait.until("the follow state", () -> "关注".equals(follow(home)));

        Views.tap(own(home, R.id.rl_follow));
        toast("已关注");
        assertEquals("已关注", follow(home));
        assertTrue(follows(1, 3));
        // A freshly built profile fetches its counts again. Her fan count moving from 1 to 2 shows
        // the follow reached the backend.
        StudentHomeActivity again = open(profile(3));
        Wait.until("her new fan", () -> "2".equals(text(again, R.id.tv_fans_duration)));

        Views.tap(own(home, R.id.rl_follow));
        // Unfollowing asks for confirmation first, while following did not.
        Dialogs.tap("确定");
        toast("取消关注成功");
        assertEquals("关注", follow(home));
        assertFalse(follows(1, 3));

        Views.tap(home.findViewById(R.id.tv_send_message));
        Intent chat = Wait.started(ChatActivity.class);
        // The chat target is passed as the string "3", unlike the int user_id extra.
        assertEquals("3", chat.getStringExtra("target"));
        assertEquals("小红", chat.getStringExtra("single_name"));

        Views.tap(home.findViewById(R.id.ll_point));
        Dialogs.tap("举报");
        Intent report = Wait.started(ReportActivity.class);
        assertEquals(3, report.getIntExtra("id", 0));
        assertEquals("user", report.getStringExtra("flag"));
    }

    @Test
    public void ones_ownProfileRefusesToMessageItself() {
        SignIn.student();
        StudentHomeActivity home = open(profile(1));
        Wait.until("小明's profile", () -> "小明".equals(text(home, R.id.tv_user_name)));
        Views.tap(home.findViewById(R.id.tv_send_message));
        // Messaging one's own profile is refused with a toast, and no chat is expected.
        assertEquals("无法自言自语哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVisitorIsSentToSignInToFollowOrMessage() {
        StudentHomeActivity home = open(profile(3));
        Wait.until("小红's profile", () -> "小红".equals(text(home, R.id.tv_user_name)));
        Views.tap(own(home, R.id.rl_follow));
        // The follow tap sends a visitor to LoginActivity with check_login true; the message tap
        // sends them there as well.
        assertTrue(Wait.started(LoginActivity.class).getBooleanExtra("check_login", false));
        Views.tap(home.findViewById(R.id.tv_send_message));
        Wait.started(LoginActivity.class);
    }

    @Test
    public void anUnknownUserOpensTheNotFoundScreen() {
        // User 99 has no account. The screen opens the not-found screen, shows a toast and
        // finishes itself.
        StudentHomeActivity home = open(profile(99));
        Wait.started(Response404Activity.class);
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }
}
