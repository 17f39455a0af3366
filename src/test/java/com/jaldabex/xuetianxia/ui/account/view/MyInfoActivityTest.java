/*
 * Tests the profile editor that the pen on 我的 opens, signed in as 小明 (user 1). The setup keeps the
 * started Intent so that each test, or a reopening, can build a fresh screen from it. me() copies
 * user 1 from the backend under its lock, and edit() fills the latest text dialog. The tests
 * change fields through dialogs and pickers and compare the screen, the session and the stored
 * profile. Reopening the screen shows the values read back, and other tests cover the slogan's own
 * screen, refused inputs and the phone row of an account without a phone.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import static com.jaldabex.xuetianxia.Dialogs.pick;
import static com.jaldabex.xuetianxia.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.login.control.PutPhoneActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.Backend;

/** Editing my profile (个人资料) from 我的's pen: each field kept by the stand-in and shown again. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    private Backend backend;
    /**
     * The Intent 我的 started, reused so every built screen gets the same extras.
     */
    private Intent open;

    /** 小明 signs in and taps the pen on 我的. */
    @Before
    public void openProfile() throws Exception {
        backend = Backend.start();
        SignIn.student();
        ActivityController<MainActivity> main = MainScreen.start();
        View tab = MainScreen.meTab(main.get()).getView();
        Wait.until("小明's 我的", () -> "小明".equals(text(tab, R.id.tv_name)));
        Views.tap(tab.findViewById(R.id.if_pen));
        open = Wait.started(MyInfoActivity.class);
        MainScreen.covered(main);
    }

    /**
     * Builds a new screen on each call, so a call after finish() shows what is loaded afresh.
     */
    private MyInfoActivity screen() {
        return Robolectric.buildActivity(MyInfoActivity.class, open).setup().get();
    }

    private JsonObject me() {
        synchronized (backend.state) {
            // A deep copy, so assertions read a snapshot that the backend cannot change after the
            // lock is released.
            return backend.state.user(1).deepCopy();
        }
    }

    /** Types into the edit dialog (SettingMyInfoDialog) and taps its OK. */
    private static void edit(String value) {
        // Assumes the edit dialog is the most recently shown one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(value);
        Views.tap(dialog.findViewById(R.id.tv_ok));
    }

    @Test
    public void nameGenderBirthdayAndContactsAreKeptAndShowAgainOnReopening() {
        MyInfoActivity info = screen();
        assertEquals("小明", text(info, R.id.tv_name));
        assertEquals("男", text(info, R.id.tv_gender));
        assertEquals("xiaoming@example.com", text(info, R.id.tv_mail));
        assertEquals("2024-01-05", text(info, R.id.tv_create_time));
        assertEquals("120", text(info, R.id.tv_experience));

        Views.tap(info.findViewById(R.id.ll_name));
        edit("小明同学");
        Wait.until("the new name", () -> "小明同学".equals(text(info, R.id.tv_name)));
        Views.tap(info.findViewById(R.id.ll_gender));
        Dialogs.tap("女");
        Wait.until("the new gender", () -> "女".equals(text(info, R.id.tv_gender)));
        Views.tap(info.findViewById(R.id.ll_birthday));
        // The month is 1-based: 5 appears as 05 below, and the refusal test adds 1 to Calendar's
        // 0-based month.
        pick(2010, 5, 20);
        assertEquals("2010-05-20", text(info, R.id.tv_birthday));
        // The screen keeps what the stand-in answers (before the next field is edited).
        Wait.until("the birthday kept", () -> "2010-05-20".equals(Session.getString("birthday")));
        Views.tap(info.findViewById(R.id.ll_mail));
        edit("ming@school.edu");
        Wait.until("the e-mail", () -> "ming@school.edu".equals(text(info, R.id.tv_mail)));
        Views.tap(info.findViewById(R.id.ll_blog));
        edit("http://blog.example/ming");
        Wait.until("the blog", () -> "http://blog.example/ming".equals(text(info, R.id.tv_blog)));
        Views.tap(info.findViewById(R.id.ll_qq));
        edit("10001");
        Wait.until("the QQ number", () -> "10001".equals(text(info, R.id.tv_qq)));

        // The edits are checked in the stored record, not only on screen.
        JsonObject me = me(), profile = me.getAsJsonObject("profile");
        assertEquals("小明同学", me.get("name").getAsString());
        // Choosing 女 is stored as gender 1.
        assertEquals(1, profile.get("gender").getAsInt());
        assertEquals("2010-05-20", profile.get("birthday").getAsString());
        assertEquals("ming@school.edu", profile.get("email").getAsString());
        assertEquals("http://blog.example/ming", profile.get("blog").getAsString());
        assertEquals("10001", profile.get("qq").getAsString());

        // Finishing and rebuilding makes the new screen load the profile again instead of keeping
        // this one's state.
        info.finish();
        MyInfoActivity again = screen();
        assertEquals("小明同学", text(again, R.id.tv_name));
        assertEquals("女", text(again, R.id.tv_gender));
        assertEquals("2010-05-20", text(again, R.id.tv_birthday));
        assertEquals("10001", text(again, R.id.tv_qq));
    }

    /** The area picker fills from /area; reopened, the kept area is read back through /area/decode; the school follows the district. */
    @Test
    public void areaAndSchoolAreKeptAndTheAreaIsDecodedOnReopening() {
        MyInfoActivity info = screen();
        // A profile without an area shows the hint.
        Wait.until("the address hint", () -> "请选择所在地".equals(text(info, R.id.tv_address)));
        Views.tap(info.findViewById(R.id.ll_address));
        // 浙江省 (fourth), 杭州市 (first), 上城区 (second).
        pick(3, 0, 1);
        // The picker's result is shown with spaces between the three names.
        assertEquals("浙江省 杭州市 上城区", text(info, R.id.tv_address));
        // The area is stored as three ids; the district is waited for first, then province and
        // city are read.
        Wait.until("the area kept", () -> me().getAsJsonObject("profile").has("district") && me().getAsJsonObject("profile").get("district").getAsInt() == 107);
        assertEquals(4, me().getAsJsonObject("profile").get("province").getAsInt());
        assertEquals(15, me().getAsJsonObject("profile").get("city").getAsInt());

        // Picking a district clears the school that went with the previous one.
        Wait.until("the school cleared with the old district", () -> "请选择学校".equals(text(info, R.id.tv_school)));
        Views.tap(info.findViewById(R.id.ll_school));
        // A single index picks the first school offered, stored as school_id 3.
        pick(0);
        assertEquals("上城区第一中学", text(info, R.id.tv_school));
        Wait.until("the school kept", () -> me().getAsJsonObject("profile").get("school_id").getAsInt() == 3);

        info.finish();
        MyInfoActivity again = screen();
        // Read back through /area/decode, the address comes without spaces, unlike the picker's
        // text.
        Wait.until("the decoded address", () -> "浙江省杭州市上城区".equals(text(again, R.id.tv_address)));
        assertEquals("上城区第一中学", text(again, R.id.tv_school));
    }

    @Test
    public void theSloganIsEditedOnItsOwnScreenAndKeptUpToThirtyCharacters() {
        MyInfoActivity info = screen();
        Views.tap(info.findViewById(R.id.ll_slogan));
        // The slogan opens a separate screen for a result rather than a dialog.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MyInfoUpdateActivity.class.getName(), edit.getComponent().getClassName());
        MyInfoUpdateActivity update = Robolectric.buildActivity(MyInfoUpdateActivity.class, edit).setup().get();
        EditText value = update.findViewById(R.id.valueEditText);
        assertEquals("每天进步一点点", value.getText().toString());

        // Empty text is refused with a toast.
        value.setText("");
        Views.tap(update.findViewById(R.id.include_tv_next));
        assertEquals("不能为空哦~", ShadowToast.getTextOfLatestToast());
        // 31 characters, one over the limit, so the screen stays open.
        value.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        Views.tap(update.findViewById(R.id.include_tv_next));
        assertEquals("签名不能超过30个字符哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());

        value.setText("今天也要认真学习");
        Views.tap(update.findViewById(R.id.include_tv_next));
        // A valid slogan is saved and the edit screen finishes.
        Wait.until("the slogan kept", update::isFinishing);
        assertEquals("今天也要认真学习", me().getAsJsonObject("profile").get("slogan").getAsString());
        // Robolectric does not pass the result back on its own, so it is forwarded to the profile
        // screen by hand.
        shadowOf(info).receiveResult(edit, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("今天也要认真学习", text(info, R.id.tv_slogan));
    }

    @Test
    public void anEmptyNameABadEmailAndABirthdayToComeAreRefused() {
        MyInfoActivity info = screen();
        Views.tap(info.findViewById(R.id.ll_name));
        // Spaces alone count as empty: the dialog stays open and shows its error line.
        edit("   ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("昵称不能为空", ((TextView) dialog.findViewById(R.id.tv_error)).getText().toString());
        Views.tap(dialog.findViewById(R.id.tv_cancel));

        Views.tap(info.findViewById(R.id.ll_mail));
        // A value not in e-mail form is refused with a toast.
        edit("ming-at-school");
        assertEquals("格式不对哦~", ShadowToast.getTextOfLatestToast());

        Views.tap(info.findViewById(R.id.ll_birthday));
        // Tomorrow's date, a birthday still to come, is refused.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pick(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("请选择正确的出生日期哦!", ShadowToast.getTextOfLatestToast());

        // None of the refused values reach the backend, and the account still has no birthday.
        JsonObject me = me();
        assertEquals("小明", me.get("name").getAsString());
        assertEquals("xiaoming@example.com", me.getAsJsonObject("profile").get("email").getAsString());
        assertFalse(me.getAsJsonObject("profile").has("birthday"));
    }

    /** 小刚, signed in with WeChat, has no phone: the phone row asks to bind one. */
    @Test
    public void withoutAPhoneThePhoneRowAsksToBindOne() throws Exception {
        // Sets up a WeChat sign-in as 小刚, whose account has no phone.
        SignIn.weChatAnswers("wx-auth-0001");
        Wait.until("小刚's sign-in", () -> "小刚".equals(Session.getString("name")));
        MyInfoActivity info = screen();
        assertEquals("请完善手机号", text(info, R.id.tv_phone));
        Views.tap(info.findViewById(R.id.ll_phone_name));
        // Confirming the prompt starts PutPhoneActivity for a result.
        Dialogs.tap("确定");
        assertEquals(PutPhoneActivity.class.getName(), shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
