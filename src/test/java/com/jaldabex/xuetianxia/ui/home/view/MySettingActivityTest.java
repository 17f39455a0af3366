/*
 * Checks the settings screen reached from the me tab: logging out, account deletion over three
 * screens and a name dialog, the about and privacy pages, the push switch and clearing the cache.
 * The setup signs in the seeded student, waits until the me tab shows the name, taps the settings
 * tile and keeps the started intent. Each test builds its own settings activity from that intent.
 * The main screen stays alive in its controller and is marked covered, so the logout test can hand
 * it the settings result and uncover it.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.ui.home.Screens.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.aaa.web.HtmlActivity;
import com.jaldabex.xuetianxia.ui.account.view.MyInfoActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionSms;
import com.jaldabex.xuetianxia.view.MySettingAboutActivity;
import com.jaldabex.xuetianxia.widget.CancelAccountDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;

/** Logging out, deleting the account and the settings (about, privacy, push, cache), from 我的 → 设置. */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    private Backend backend;
    /**
     * Kept so the logout test can pass the main screen the settings result and bring it back.
     */
    private ActivityController<MainActivity> main;
    /**
     * The me tab fragment's root view, read again after logout to see the signed-out layout.
     */
    private View tab;
    /**
     * The intent that started settings; it is also the request the main screen receives the result
     * for.
     */
    private Intent settings;

    /** 小明 signs in and opens 我的 → 设置. */
    @Before
    public void openSettings() throws Exception {
        backend = Backend.start();
        SignIn.student();
        main = MainScreen.start();
        tab = MainScreen.meTab(main.get()).getView();
        // The name is loaded after the screen starts, so the tile is tapped only once the name
        // shows.
        Wait.until("小明's 我的", () -> "小明".equals(text(tab, R.id.tv_name)));
        Views.tap(tab.findViewById(R.id.ll_my_setting));
        settings = Wait.started(MySettingActivity.class);
        MainScreen.covered(main);
    }

    @Test
    public void loggingOutClearsTheSessionAndChatLogin_andMeShowsSignInAgain() {
        // Logout must also end the chat login, so the test first waits until that login exists.
        Wait.until("the chat login", () -> EMClient.getInstance().getCurrentUser() != null);
        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class, settings).setup().get();
        assertEquals("小明", text(setting.getWindow().getDecorView(), R.id.tv_name));
        Views.tap(setting.findViewById(R.id.logoutButton));

        // Logout finishes the screen at once, shows a success toast, clears the login flag and
        // sets the token to an empty string.
        assertTrue(setting.isFinishing());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Session.getBoolean("islogin", false));
        assertEquals("", Session.getString("token"));
        // The chat logout completes later, so it is polled.
        Wait.until("the chat logout", () -> EMClient.getInstance().getCurrentUser() == null);
        // The two activities are built separately, so the settings result is handed to the main
        // screen by hand before it is uncovered to redraw the me tab.
        shadowOf(main.get()).receiveResult(settings, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        MainScreen.uncovered(main);
        assertTrue(tab.findViewById(R.id.tv_unLogin).isShown());
        assertEquals("登录/注册", text(tab, R.id.tv_unLogin));
        assertFalse(tab.findViewById(R.id.tv_name).isShown());
        // Signed out, the first property reads two dashes.
        assertEquals("--", text(tab, R.id.tv_first_property));
    }

    @Test
    public void deletingTheAccountTakesItsPhonesCodeAndName_isRecorded_andSignsOut() {
        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class, settings).setup().get();
        // Deletion runs from the notice screen to the verify screen, the name dialog and the
        // confirm screen, each built from the intent the step before started.
        Views.tap(setting.findViewById(R.id.rl_account_cancel));
        CancelAccountActivity notice = Robolectric.buildActivity(CancelAccountActivity.class, Wait.started(CancelAccountActivity.class)).setup().get();
        Wait.until("the notice", () -> text(notice.getWindow().getDecorView(), R.id.tv_content).startsWith("注销后，账号的学习记录"));
        Views.tap(notice.findViewById(R.id.tv_next));
        VerifyCancelActivity verify = Robolectric.buildActivity(VerifyCancelActivity.class, Wait.started(VerifyCancelActivity.class)).setup().get();
        EditText phone = verify.findViewById(R.id.phoneEditText);
        EditText code = verify.findViewById(R.id.checkEditText);

        Views.tap(verify.findViewById(R.id.tv_confirm));
        // An empty phone is refused with a toast on confirm, before any code is asked for.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000003");
        Views.tap(verify.findViewById(R.id.tv_send_checkcode));
        // A phone other than the one bound to the account is refused after the server answers, so
        // the toast is polled.
        Wait.until("the refusal of another phone", () -> "请输入该账号绑定的手机号".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText(SignIn.STUDENT);
        // A second passes before the code is asked again, as the app drops a second tap within a
        // second.
        later(1);
        Views.tap(verify.findViewById(R.id.tv_send_checkcode));
        code.setText("12345");
        Views.tap(verify.findViewById(R.id.tv_confirm));
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // A wrong code is refused on confirm; the right one is read from what the backend sent to
        // the student's phone.
        code.setText(SignIn.smsCode(backend, SignIn.STUDENT));
        Views.tap(verify.findViewById(R.id.tv_confirm));

        // The name dialog appears only after the code is checked; a name other than the account's
        // gives a toast and keeps the dialog open.
        Wait.until("the user name dialog", () -> ShadowDialog.getLatestDialog() instanceof CancelAccountDialog);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
        name.setText("小红");
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertEquals("请输入正确的用户名", ShadowToast.getTextOfLatestToast());
        name.setText("小明");
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));

        ConfirmCancelActivity confirm = Robolectric.buildActivity(ConfirmCancelActivity.class, Wait.started(ConfirmCancelActivity.class)).setup().get();
        // Once the confirm screen opens, the deletion request is already recorded for user 1.
        synchronized (backend.state) {
            assertEquals(1, backend.state.table("log_off_requests").get(0).get("user_id").getAsInt());
        }
        Views.tap(confirm.findViewById(R.id.tv_confirm));
        Intent home = Wait.started(MainActivity.class);
        // Confirming returns to the main screen with FLAG_ACTIVITY_CLEAR_TOP set and signed out,
        // with no token key left in the session, unlike logout's empty token.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertFalse(Session.getBoolean("islogin", false));
        assertNull(Session.getSeesionALlMap().get("token"));
    }

    @Test
    public void aboutPrivacyAndTheProfileOpenTheirPages() {
        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class, settings).setup().get();
        Views.tap(setting.findViewById(R.id.aboutRelative));
        MySettingAboutActivity about = Robolectric.buildActivity(MySettingAboutActivity.class, Wait.started(MySettingAboutActivity.class)).setup().get();
        WebView page = about.findViewById(R.id.web_view);
        // The about page loads its fixed address in a web view whose user agent ends with the
        // app's own suffix.
        assertEquals("http://h5.app.example/AppView/about.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getUserAgentString().endsWith(" xuetianxia/1.0"));

        Views.tap(setting.findViewById(R.id.rl_privacy));
        // Privacy opens the shared HTML screen with a title and a link extra, not a page of its
        // own.
        Intent privacy = Wait.started(HtmlActivity.class);
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        assertEquals("http://h5.learning-app.example/AppView/privacy.html", privacy.getStringExtra("link"));
        Views.tap(setting.findViewById(R.id.rl_info));
        Wait.started(MyInfoActivity.class);
    }

    /** The push switch clears and sets the push alias, and is kept for the next visit. */
    @Test
    public void thePushSwitchClearsAndSetsTheAlias_andIsKept() {
        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class, settings).setup().get();
        CompoundButton push = setting.findViewById(R.id.pushSlideSwitch);
        // The switch starts on, since nothing in the setup turned it off.
        assertTrue(push.isChecked());
        Views.tap(push);
        // Turning it off sets the push alias, read from the push interface's static field, to the
        // empty string and stores false under pushSlideSwitch.
        assertEquals("", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        assertFalse(SessionSms.getBoolean("pushSlideSwitch", true));
        // The screen is finished and rebuilt to show that the switch reads its stored state and
        // not a default.
        setting.finish();

        MySettingActivity again = Robolectric.buildActivity(MySettingActivity.class, settings).setup().get();
        push = again.findViewById(R.id.pushSlideSwitch);
        assertFalse(push.isChecked());
        Views.tap(push);
        // Turning it back on sets the alias to the user's id, 1, and stores true.
        assertEquals("1", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        assertTrue(SessionSms.getBoolean("pushSlideSwitch", false));
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // A 4096-byte file in the cache directory makes the shown size a KB value other than 0KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/cover.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class, settings).setup().get();
        assertTrue(text(setting.getWindow().getDecorView(), R.id.tv_cache).endsWith("KB"));
        assertNotEquals("0KB", text(setting.getWindow().getDecorView(), R.id.tv_cache));
        Views.tap(setting.findViewById(R.id.rl_cache));
        // Clearing asks for confirmation first; after it the file is gone and the label reads 0KB.
        Dialogs.tap("确定");
        assertFalse(cached.exists());
        assertEquals("0KB", text(setting.getWindow().getDecorView(), R.id.tv_cache));
        Views.tap(setting.findViewById(R.id.rl_cache));
        // With an empty cache the tile shows no new dialog: the latest dialog is the earlier one,
        // now dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
