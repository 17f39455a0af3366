/*
 * Covers becoming a teacher. A student opens the agreement from the course tab's last banner, is
 * refused until the checkbox is ticked, then joins. The test checks that the backend counts the
 * new teacher, that the success screen shows the count, and that its 我要开课 sheet opens the
 * recorded-course form. A second test taps the school tab's open-course tile, which records an
 * application and leaves the user a student. A third removes the student's tokens before joining,
 * so the join fails and nothing changes. backend.state is read only under its lock while the
 * screens run.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.ui.home.Screens.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.home.Screens;
import com.jaldabex.xuetianxia.ui.live.view.LiveASFirstActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

/** Becoming a teacher: the licence, the agreement, joining, and the application of 我要开课. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJoinAgreeActivityTest {

    /**
     * Replaced before every test by startBackend; its state is read and changed only under its own
     * lock.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Taps the course tab's banner that invites teachers (the last of the home banners). */
    private Intent tapTeachersBanner(ActivityController<MainActivity> main) {
        Views.tap(main.get().findViewById(R.id.courseRadioButton));
        Wait.until("the course tab's banners", () -> main.get().findViewById(R.id.banner_home) != null);
        ViewPager banner = (ViewPager) ((ViewGroup) main.get().findViewById(R.id.banner_home)).getChildAt(0);
        int ads;
        synchronized (backend.state) {
            // The number of banners is read from the backend so the pager arithmetic below needs
            // no fixed count.
            ads = backend.state.where("advertisements", "type", 41).size();
        }
        // Waits for at least as many pages as banners, since a pager that repeats its banners
        // reports more pages than there are ads.
        Wait.until("the banners", () -> banner.getAdapter() != null && banner.getAdapter().getCount() >= ads);
        // Rounds the current page down to the start of its run of ads pages, then adds ads - 1 to
        // reach the last banner. For example, with ads = 3 and page 301, 301 / 3 * 3 = 300 and 300
        // + 3 - 1 = 302. Jumping without animation keeps the page index exact.
        banner.setCurrentItem(banner.getCurrentItem() / ads * ads + ads - 1, false);
        // Idling lays out the pager after the jump, so the page positions compared below are
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        // Only a child page whose left edge equals the pager's scroll position is in view, and
        // only that one is tapped.
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            if (banner.getAdapter().isViewFromObject(page, page) && page.getLeft() == banner.getScrollX()) Views.tap(page);
        }
        return Wait.started(TeacherJoinAgreeActivity.class);
    }

    /** The agreement, as the student opens it from the home's teachers banner. */
    private TeacherJoinAgreeActivity agreement() {
        SignIn.student();
        ActivityController<MainActivity> main = MainScreen.start();
        Intent join = tapTeachersBanner(main);
        MainScreen.covered(main);
        return Robolectric.buildActivity(TeacherJoinAgreeActivity.class, join).setup().get();
    }

    @Test
    public void aStudentAgreesToTheLicence_joins_andIsCountedAmongTheTeachers() {
        TeacherJoinAgreeActivity agree = agreement();
        View scroll = agree.findViewById(R.id.scroll);
        Wait.until("the licence", () -> scroll.getVisibility() == View.VISIBLE);
        WebView licence = agree.findViewById(R.id.wb_url);
        // The licence is loaded with loadDataWithBaseURL, so its HTML is checked for the
        // agreement's title.
        assertTrue(shadowOf(licence).getLastLoadDataWithBaseURL().data.contains("学天下名师入驻协议"));
        // After four seconds of main-looper time the join button must read 立即入驻 and be enabled,
        // with the checkbox shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TextView button = agree.findViewById(R.id.tv_join);
        assertEquals("立即入驻", button.getText().toString());
        assertTrue(button.isShown() && button.isEnabled() && agree.findViewById(R.id.cb_agreement).isShown());

        Views.tap(button);
        // Without the ticked checkbox the join is refused and the backend user stays a
        // non-teacher.
        toast("请同意学天下入驻协议");
        synchronized (backend.state) {
            assertEquals(0, backend.state.user(1).get("is_teacher").getAsInt());
        }
        Views.tap(agree.findViewById(R.id.cb_agreement));
        pause();
        Views.tap(button);
        // The session's is_teacher flag turning to 1 shows the app has taken the server's answer.
        Wait.until("the join", () -> Session.getInt("is_teacher", 0) == 1);
        ShadowActivity.IntentForResult joined = shadowOf(agree).getNextStartedActivityForResult();
        synchronized (backend.state) {
            assertEquals(1, backend.state.user(1).get("is_teacher").getAsInt());
            // Three users are now teachers, the same number the success screen shows as 第 3 位名师.
            assertEquals(3, backend.state.where("users", "is_teacher", 1).size());
            assertEquals(10, backend.state.where("organization_users", "user_id", 1).get(0).get("organization_id").getAsInt());
        }
        TeacherJoinSuccessActivity success = Robolectric.buildActivity(TeacherJoinSuccessActivity.class, joined.intent).setup().get();
        assertEquals("您是第 3 位名师", ((TextView) success.findViewById(R.id.tv_2)).getText().toString());
        assertEquals("我要开课", ((TextView) success.findViewById(R.id.tv_domain)).getText().toString());

        // The new teacher opens a course: the sheet's 录播课 opens the course form
        Views.tap(success.findViewById(R.id.rl_join));
        Screens.choose("录播课");
        ShadowActivity.IntentForResult form = shadowOf(success).getNextStartedActivityForResult();
        assertEquals(LiveASFirstActivity.class.getName(), form.intent.getComponent().getClassName());
        // The default passed is true, so reading false proves the sheet set isLive to false
        // explicitly.
        assertEquals(false, form.intent.getBooleanExtra("isLive", true));
    }

    @Test
    public void aStudentsOpenCourseTileAppliesToTeachFromAComputer() {
        SignIn.student();
        ActivityController<MainActivity> main = MainScreen.start();
        Views.tap(main.get().findViewById(R.id.schoolRadioButton));
        // Idling lets the school tab draw before its open-course tile is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Views.tap(main.get().findViewById(R.id.rl_open_course));
        Wait.until("the application's answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "亲，您已提交申请，\n请去电脑端提交资质。"));
        synchronized (backend.state) {
            // Exactly one application row is stored for the student, and the user stays a
            // non-teacher.
            assertEquals(1, backend.state.where("teacher_applies", "user_id", 1).size());
            assertEquals(0, backend.state.user(1).get("is_teacher").getAsInt());
        }
    }

    @Test
    public void aRefusedJoin_saysItFailed_andTheStudentStaysAStudent() {
        TeacherJoinAgreeActivity agree = agreement();
        Wait.until("the licence", () -> agree.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Views.tap(agree.findViewById(R.id.cb_agreement));
        pause();
        // The student's sign-in has expired: the server answers the join 401
        synchronized (backend.state) {
            // Removes every token that maps to user 1, not just one, so any token the app still
            // holds is no longer accepted.
            backend.state.tokens.values().removeIf(id -> id == 1);
        }
        Views.tap(agree.findViewById(R.id.tv_join));
        // The refusal is shown as 加入失败，请重试, and the backend user keeps is_teacher 0.
        toast("加入失败，请重试");
        synchronized (backend.state) {
            assertEquals(0, backend.state.user(1).get("is_teacher").getAsInt());
        }
    }
}
