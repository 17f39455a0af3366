/*
 * Drives the course form from the teacher's tab through to a published course, then checks the
 * rows the server stored. Each test starts a fresh Backend, and the helpers share the open form.
 * next taps the next button and expects the toast for the first field still missing, and type
 * fills a field. category picks a fixed category, and cover uploads a picture and returns the
 * stored file's key. The live test goes through the permission prompt and the agreement page
 * before it reaches the form; the recorded test adds labels and a free price.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import static com.jaldabex.xuetianxia.Dialogs.pick;
import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.ui.home.Screens.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.home.Screens;
import com.jaldabex.xuetianxia.ui.login.control.RegisterAgreementActivity;
import com.jaldabex.xuetianxia.ui.teacher.TeacherMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import backend.Backend;

/** Creating a live and a recorded course from 我的's 我要开课, with the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class LiveASFirstActivityTest {

    /**
     * Started anew before every test; the tests read its state only under its lock, since the
     * server side may change it at the same time.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * A null refusal skips the toast check, for taps where the form is expected to move on or to
     * react without a toast.
     */
    private static void next(LiveASFirstActivity form, String refusal) {
        pause();
        Views.tap(form.findViewById(R.id.tv_next));
        if (refusal != null) toast(refusal);
    }

    private static void type(LiveASFirstActivity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /** The category 中小学 › 初中数学 › 代数, from the stand-in's tree. */
    private static void category(LiveASFirstActivity form) {
        pause();
        Views.tap(form.findViewById(R.id.ll_category));
        Wait.until("the categories", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Picks index 0, then 1, then 0 in the three columns of the category dialog, and the form
        // shows the three names joined by spaces.
        pick(0, 1, 0);
        assertEquals("中小学 初中数学 代数", text(form.getWindow().getDecorView(), R.id.tv_category));
    }

    /**
     * Without a cover the form outlines the cover (no toast); one from the gallery (the gallery plays
     * its part) is uploaded through Qiniu's stand-in, and the outline goes once the upload is done.
     */
    private String cover(LiveASFirstActivity form) throws IOException {
        next(form, null);
        assertNotNull(form.findViewById(R.id.iv_thumb).getBackground());
        pause();
        Views.tap(form.findViewById(R.id.ll_upload_pic));
        Screens.choose("从相册选择");
        // Choosing the gallery must start a pick intent for a result; the test answers it with the
        // URI of a photo file from Screens.photo.
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(Screens.photo("cover.png", "1.png"))));
        // The cover counts as uploaded once the outline background on the thumbnail is gone.
        Wait.until("the uploaded cover", () -> form.findViewById(R.id.iv_thumb).getBackground() == null);
        synchronized (backend.state) {
            // Returns the first key among the backend's files, which is the cover as long as the
            // test has uploaded no other file.
            return backend.state.files.keySet().iterator().next();
        }
    }

    private JsonObject course(String name) {
        synchronized (backend.state) {
            // Returns the first course row with this name; if no row matches, get(0) throws.
            return backend.state.where("courses", "name", name).get(0);
        }
    }

    @Test
    public void aLiveCourse_afterThePermissionsAndTheLiveAgreement_waitsForReviewAmongTheComingLives() throws Exception {
        TeacherMode mode = TeacherMode.open();
        Views.tap(mode.tab.findViewById(R.id.rl_my_question));
        Screens.choose("直播课");
        // Without the camera, storage and audio permissions, the first try shows a dialog whose OK
        // gives the refusal toast; after the grant, the same tap goes on to the agreement.
        Dialog permissions = ShadowDialog.getLatestDialog();
        Views.tap(permissions.findViewById(R.id.tv_ok));
        toast("请开启权限后才能进行开播");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        pause();
        Views.tap(mode.tab.findViewById(R.id.rl_my_question));
        Screens.choose("直播课");
        Intent agreement = Wait.started(RegisterAgreementActivity.class);
        // The agreement page must be opened with type 3, and accepting it is what opens the course
        // form.
        assertEquals(3, agreement.getIntExtra("type", 0));
        MainScreen.covered(mode.main);
        RegisterAgreementActivity page = Robolectric.buildActivity(RegisterAgreementActivity.class, agreement).setup().get();
        // The agreement page's 同意 button calls the app through its JS object
        Object js = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_register_agreement)).getJavascriptInterface("android");
        ((RegisterAgreementActivity.JavascriptInterface) js).liveAgreement(true);
        Intent opened = Wait.started(LiveASFirstActivity.class);
        LiveASFirstActivity form = Robolectric.buildActivity(LiveASFirstActivity.class, opened).setup().get();
        // The organisation field fills in asynchronously, so the test waits for it before the
        // first tap on next.
        Wait.until("the teacher's newest school", () -> "明德中学".equals(text(form.getWindow().getDecorView(), R.id.tv_org)));

        // The refusals follow the form's order of checks: category, name, start time, duration,
        // price, then (in cover) the outlined cover, then description and detail; each next call
        // stops at the first one still missing.
        next(form, "请设置课程分类");
        category(form);
        next(form, "请填写课程名称");
        type(form, R.id.et_course_name, "初二几何直播课");
        next(form, "请设置开始时间");
        pause();
        Views.tap(form.findViewById(R.id.ll_start_time));
        ShadowActivity.IntentForResult time = shadowOf(form).getNextStartedActivityForResult();
        SyllabusActivity syllabus = Robolectric.buildActivity(SyllabusActivity.class, time.intent).setup().get();
        ((DatePicker) syllabus.findViewById(R.id.date_picker)).updateDate(2030, 8, 1);
        ((TimePicker) syllabus.findViewById(R.id.time_picker)).setCurrentHour(19);
        ((TimePicker) syllabus.findViewById(R.id.time_picker)).setCurrentMinute(30);
        Views.tap(syllabus.findViewById(R.id.tv_confirm));
        // SyllabusActivity's result code and intent are handed back to the form by hand, because
        // the two activities are built separately.
        shadowOf(form).receiveResult(time.intent, shadowOf(syllabus).getResultCode(), shadowOf(syllabus).getResultIntent());
        assertEquals("2030-09-01 19:30", text(form.getWindow().getDecorView(), R.id.tv_start_time));
        next(form, "请选择直播时长");
        Views.tap(form.findViewById(R.id.tv_60time));
        next(form, "请设置课程价格");
        // 12.345, with three decimals, gets the "输入正确的价格" refusal, while 29.9 passes and is stored
        // as rel_price 29.9.
        type(form, R.id.et_price, "12.345");
        next(form, "输入正确的价格");
        type(form, R.id.et_price, "29.9");
        String thumb = cover(form);
        next(form, "请完善课程概述");
        type(form, R.id.et_course_description, "三角形全等的判定，直播讲练。");
        next(form, "请完善课程详情");
        type(form, R.id.et_course_detail, "<p>两次课讲透全等三角形。</p>");
        next(form, null);
        Wait.until("the published dialog", () -> ShadowDialog.getLatestDialog() != null
                && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已发布直播课程公告！"));
        JsonObject course = course("初二几何直播课");
        // The new course is stored with status 0 and is_live 1, along with the picked category,
        // the teacher's school and the uploaded cover key.
        assertEquals(0, course.get("status").getAsInt());
        assertEquals(1, course.get("is_live").getAsInt());
        assertEquals(16, course.get("category_id").getAsInt());
        assertEquals(6, course.get("organization_id").getAsInt());
        assertEquals(29.9, course.get("rel_price").getAsDouble(), 0);
        assertEquals(thumb, course.get("thumb").getAsString());
        synchronized (backend.state) {
            // The start time and duration are read from the course's second section row, where the
            // time is stored with seconds as "2030-09-01 19:30:00"; that section gets exactly one
            // chat room.
            JsonObject section = backend.state.where("sections", "course_id", course.get("id").getAsInt()).get(1);
            assertEquals("2030-09-01 19:30:00", section.get("live_at").getAsString());
            assertEquals(60, section.get("live_duration").getAsInt());
            assertEquals(1, backend.state.where("chat_rooms", "section_id", section.get("id").getAsInt()).size());
        }

        // Three idle seconds let the form move on after the published dialog and start
        // LiveCourseActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LiveCourseActivity lives = Robolectric.buildActivity(LiveCourseActivity.class, Wait.started(LiveCourseActivity.class)).setup().get();
        android.support.v7.widget.RecyclerView coming = ((android.support.v4.view.ViewPager) lives.findViewById(R.id.view_pager))
                .getChildAt(0).findViewById(R.id.gallery);
        View row = Screens.row(coming, "初二几何直播课");
        // The new live sits in the coming list as 未就绪, and a tap on it only gives the under-review
        // toast.
        assertTrue(TeacherMode.shows(row, "未就绪"));
        Views.tap(row);
        toast("审核中,请稍后");
    }

    @Test
    public void aRecordedCourseWithLabels_isPublishedFree() throws Exception {
        TeacherMode mode = TeacherMode.open();
        Views.tap(mode.tab.findViewById(R.id.rl_my_question));
        Screens.choose("录播课");
        Intent opened = Wait.started(LiveASFirstActivity.class);
        // The recorded choice opens the same form with isLive false, which hides the start time
        // row.
        assertFalse(opened.getBooleanExtra("isLive", true));
        MainScreen.covered(mode.main);
        LiveASFirstActivity form = Robolectric.buildActivity(LiveASFirstActivity.class, opened).setup().get();
        assertEquals(View.GONE, form.findViewById(R.id.ll_start_time).getVisibility());
        Wait.until("the teacher's newest school", () -> "明德中学".equals(text(form.getWindow().getDecorView(), R.id.tv_org)));
        Views.tap(form.findViewById(R.id.ll_org));
        // Index 1 in the organisation picker is 北辰大学, which is stored as organization_id 1.
        pick(1);
        assertEquals("北辰大学", text(form.getWindow().getDecorView(), R.id.tv_org));

        ViewGroup labels = form.findViewById(R.id.flow_view_group);
        // The label at index 0 opens the label dialog, whose first field takes at most five
        // characters: "一元一次方程" has six, so the tip shows and commit is disabled.
        Views.tap(labels.getChildAt(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_1)).setText("一元一次方程");
        assertEquals("不能超过5个字", ((TextView) dialog.findViewById(R.id.tips1)).getText().toString());
        assertFalse(dialog.findViewById(R.id.tv_tips_commit).isEnabled());
        ((EditText) dialog.findViewById(R.id.et_1)).setText("方程");
        ((EditText) dialog.findViewById(R.id.et_2)).setText("方程");
        Views.tap(dialog.findViewById(R.id.tv_tips_commit));
        assertEquals("请不要重复输入标签", ((TextView) dialog.findViewById(R.id.tips2)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_2)).setText("初一");
        pause();
        Views.tap(dialog.findViewById(R.id.tv_tips_commit));
        assertFalse(dialog.isShowing());
        // After committing 方程 and 初一 the group holds three children; tapping index 1 removes one
        // of them and leaves 初一 at that index, the only label the server stores in custom_labels.
        assertEquals(3, labels.getChildCount());
        Views.tap(labels.getChildAt(1));
        assertEquals(2, labels.getChildCount());
        assertEquals("初一", ((TextView) labels.getChildAt(1).findViewById(R.id.tv_label)).getText().toString());

        category(form);
        type(form, R.id.et_course_name, "一元一次方程习题课");
        // The free button sets the price field to "0", so no price is typed and rel_price is
        // stored as 0.
        Views.tap(form.findViewById(R.id.tv_free));
        assertEquals("0", ((EditText) form.findViewById(R.id.et_price)).getText().toString());
        String thumb = cover(form);
        type(form, R.id.et_course_description, "十道典型题。");
        type(form, R.id.et_course_detail, "<p>逐题讲解。</p>");
        // No start time or duration is chosen for a recorded course, so this single next call
        // publishes it.
        next(form, null);
        Wait.until("the published dialog", () -> ShadowDialog.getLatestDialog() != null
                && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已成功发布录播课程！ \n 请前往学天下网站补充上传录播视频！"));
        JsonObject course = course("一元一次方程习题课");
        assertEquals(0, course.get("is_live").getAsInt());
        assertEquals(1, course.get("organization_id").getAsInt());
        assertEquals("初一", course.get("custom_labels").getAsString());
        assertEquals(0, course.get("rel_price").getAsDouble(), 0);
        assertEquals(thumb, course.get("thumb").getAsString());
        synchronized (backend.state) {
            // A recorded course is created with no section rows.
            assertTrue(backend.state.where("sections", "course_id", course.get("id").getAsInt()).isEmpty());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three idle seconds after publishing, the form finishes itself with RESULT_OK.
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }
}
