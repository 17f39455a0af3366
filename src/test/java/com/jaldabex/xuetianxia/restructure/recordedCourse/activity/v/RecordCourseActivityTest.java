package com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v;

import static com.jaldabex.xuetianxia.Screen.find;
import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.ui.home.Screens.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.login.control.Response404Activity;
import com.jaldabex.xuetianxia.ui.pay.control.BuyCourseActivity;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import backend.Backend;

/** A recorded course (intro, sections, playback, progress, favourite, share) and enrolment. */
@RunWith(RobolectricTestRunner.class)
public class RecordCourseActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Opens a recorded course with the Intent that the app's course taps build (EnterLiveOrVideoUtils). */
    private ActivityController<RecordCourseActivity> open(int courseId) {
        CourseBean course = new CourseBean();
        course.setId(courseId);
        Activity list = Robolectric.setupActivity(Activity.class);
        EnterLiveOrVideoUtils.startactivity(list, course);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RecordCourseActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RecordCourseActivity> controller = Robolectric.buildActivity(RecordCourseActivity.class, intent);
        // A phone lays the screen out before the network answers: the stand-in holds its answers till then.
        synchronized (backend.state) {
            return controller.setup();
        }
    }

    /** The player can play the video of this section; its length tells which video was handed to it. */
    private static void video(int sectionId, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Config.URL_IMAGE + "video/section/" + sectionId + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    private static void playing(RecordCourseActivity activity, int millis) {
        PLVideoTextureView player = activity.findViewById(R.id.videoView);
        Wait.until("the video of " + millis + " ms", () -> player.isPlaying() && player.getDuration() == millis);
    }

    /**
     * Taps the 目录 tab (unless it is open) and the section row of this name, as a finger does;
     * returns how far (ms) the video being left had played when the row was touched.
     */
    private static long tapSection(RecordCourseActivity activity, String name) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        if (pager.getCurrentItem() != 1) {
            Views.tab(activity.findViewById(R.id.tabs), pager, "目录", 1);
        }
        View row = Views.row((RecyclerView) ((ViewGroup) pager).getChildAt(1).findViewById(R.id.rv_list), name);
        long played = ((PLVideoTextureView) activity.findViewById(R.id.videoView)).getCurrentPosition();
        Views.tap(row);
        return played;
    }

    private List<JsonObject> rows(String table, String field, Object value) {
        synchronized (backend.state) {
            return backend.state.where(table, field, value);
        }
    }

    /** The student's (小明's) study record of a section. */
    private JsonObject record(int sectionId) {
        for (JsonObject r : rows("study_records", "user_id", 1)) if (r.get("section_id").getAsInt() == sectionId) return r;
        return null;
    }

    @Test
    public void aBoughtCourseShowsItsIntroPlaysItsSectionsKeepsProgressFavouritesAndShares() {
        SignIn.student();
        video(13, 240_000);
        video(14, 360_000);
        ActivityController<RecordCourseActivity> controller = open(3);
        RecordCourseActivity activity = controller.get();

        // The intro: the course, its school, the teacher card and related courses
        Wait.until("the course", () -> "英语口语 30 天".equals(text(activity, R.id.tv_course_name)));
        assertEquals("2人学习过", text(activity, R.id.tv_study_num));
        assertEquals("启明培训学校", text(activity, R.id.tv_school_name));
        Wait.until("the teacher card", () -> "李老师".equals(text(activity, R.id.tv_teacher_name)));
        assertEquals("英语教研组长", text(activity, R.id.tv_teacher_intro));
        RecyclerView related = activity.findViewById(R.id.rv_course_gallery);
        Wait.until("the related courses", () -> related.getAdapter() != null && related.getAdapter().getItemCount() == 4);

        // The first section plays; 目录 is opened, and five seconds later the next section is chosen there:
        // the record keeps the seconds the first one had played then, plus one (the app adds a second)
        playing(activity, 240_000);
        Views.tab(activity.findViewById(R.id.tabs), "目录");
        later(5);
        long played = tapSection(activity, "连读与弱读");
        assertTrue("five seconds in: " + played, played >= 5_000);
        playing(activity, 360_000);
        Wait.until("the progress of the first section", () -> record(13) != null);
        assertEquals(played / 1000 + 1, record(13).get("record_time").getAsInt());

        // Favourite on and off
        Views.tap(activity.findViewById(R.id.if_favourate_payed));
        toast("收藏成功");
        assertEquals(1, rows("favorites", "user_id", 1).size());
        assertEquals("已收藏", text(activity, R.id.if_favourate_payed));
        later(2);
        Views.tap(activity.findViewById(R.id.if_favourate_payed));
        toast("取消成功");
        assertTrue(rows("favorites", "user_id", 1).isEmpty());

        // Share: Umeng's stand-in has no platform to share to
        Views.tap(activity.findViewById(R.id.if_share));
        Dialog share = ShadowDialog.getLatestDialog();
        Views.tap(share.findViewById(R.id.ll_wechat));
        toast("WEIXIN分享失败啦");

        // Leaving the course keeps the section being watched as the last one studied
        controller.pause().stop();
        Wait.until("the last section studied", () -> record(14) != null);
        List<JsonObject> records = rows("study_records", "user_id", 1);
        assertEquals(14, records.get(records.size() - 1).get("section_id").getAsInt());
    }

    @Test
    public void aPaidSectionOfAnUnboughtCourseAsksToBuy() {
        SignIn.student();
        video(7, 2_000);
        RecordCourseActivity activity = open(2).get();

        // The free trial plays to its end; the next section is paid, and the stand-in refuses it
        playing(activity, 2_000);
        later(3);
        later(4);
        toast("付费课程,请立即学习后继续观看~");

        // A paid section chosen in 目录
        ShadowToast.reset();
        tapSection(activity, "导数的概念");
        toast("付费课程，请立即学习后继续观看~");
    }

    @Test
    public void enrollingInAFreeCourseOpensItsSections() {
        SignIn.student();
        video(2, 300_000);
        video(3, 420_000);
        RecordCourseActivity activity = open(1).get();
        Wait.until("the enrol button", () -> activity.findViewById(R.id.tv_buy) != null);
        assertEquals("立即学习", text(activity, R.id.tv_buy));

        Views.tap(activity.findViewById(R.id.tv_buy));
        Wait.until("the bar of an enrolled course", () -> activity.findViewById(R.id.if_share) != null);
        List<JsonObject> trades = rows("trades", "user_id", 1);
        JsonObject trade = trades.get(trades.size() - 1);
        assertEquals(1, trade.get("course_id").getAsInt());
        assertEquals(2, trade.get("trade_status").getAsInt());

        later(2);
        tapSection(activity, "等式的性质");
        playing(activity, 420_000);
    }

    @Test
    public void enrollingInAPaidCourseCreatesThePaymentAndOpensIt() {
        SignIn.student();
        RecordCourseActivity activity = open(2).get();
        Wait.until("the enrol button", () -> activity.findViewById(R.id.tv_buy) != null);

        Views.tap(activity.findViewById(R.id.tv_buy));
        Wait.until("the payment dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "报名课程《高等数学精讲》需要支付￥99.0"));
        Views.tap(find(dialog.getWindow().getDecorView(), "立即支付"));

        Wait.until("the buy screen", activity::isFinishing);
        List<JsonObject> payments = rows("payments", "user_id", 1);
        JsonObject payment = payments.get(payments.size() - 1);
        assertEquals("[2]", payment.get("course_ids").toString());
        assertEquals(99, payment.get("amount").getAsInt());
        assertEquals(0, payment.get("status").getAsInt());
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyCourseActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(payment.get("id").getAsInt(), (int) ((PaymentBean1) buy.getParcelableExtra("paymentBean1")).getPayment_id());
        assertEquals("高等数学精讲", ((MyCourseBean) buy.getParcelableArrayListExtra("clist").get(0)).getCourse_name());
    }

    @Test
    public void signedOut_enrollingAsksToSignIn() {
        RecordCourseActivity activity = open(2).get();
        Wait.until("the enrol button", () -> activity.findViewById(R.id.tv_buy) != null);
        Views.tap(activity.findViewById(R.id.tv_buy));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("check_login", false));
        assertTrue(rows("trades", "course_id", 2).isEmpty());
    }

    /** A student who leaves a course before its chapters have arrived leaves it without a crash, and no progress is kept. */
    @Test
    public void leavingBeforeTheChaptersArriveKeepsNoProgress() {
        SignIn.student();
        // Left while the stand-in still holds the chapter list
        synchronized (backend.state) {
            open(3).pause().stop();
        }
        Wait.answered();
        assertTrue(rows("study_records", "user_id", 1).isEmpty());
    }

    @Test
    public void anUnknownCourseOpensThe404Page() {
        RecordCourseActivity activity = open(99).get();
        Wait.until("the 404 page", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && Response404Activity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
