/*
 * Tests the password sign-in screen against the in-process Backend: from the Me tab, with a wrong
 * password, with the privacy box unticked, with the button's length rules, in the charity-account
 * mode, and with the third-party sign-in buttons. open builds LoginActivity directly with the
 * check_login extra, and type fills the account and password fields. A test that means to reach
 * the server ticks iv_privacy first, since without it the button only shows a toast and no token
 * is issued. Results are checked on both sides: the Session's values and the backend's tokens or
 * user by token.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import static com.jaldabex.xuetianxia.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.ui.main.control.MeTab;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Signing in with a phone or 公益账号 and a password; the WeChat, QQ and Weibo sign-in taps that look for the other app. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Started fresh before each test.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    private static LoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("check_login", true);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.phoneEditText)).setText(account);
        ((EditText) login.findViewById(R.id.passEditText)).setText(password);
    }

    @Test
    public void fromTheMeTab_aSeededPhoneAndPasswordSignIn_andTheTabShowsTheNameAndBalance() {
        ActivityController<MainActivity> main = MainScreen.start();
        MeTab me = MainScreen.meTab(main.get());
        View tab = me.getView();
        // Signed out, the tab shows the sign-in prompt and -- in place of the balance.
        assertTrue(tab.findViewById(R.id.tv_unLogin).isShown());
        assertEquals("--", text(tab, R.id.tv_first_property));

        Views.tap(tab.findViewById(R.id.tv_unLogin));
        // The tab's prompt starts LoginActivity; SignIn.as drives that Intent while
        // MainScreen.covered and uncovered take the main screen away and back, as when the login
        // screen sits on top.
        Intent gate = Wait.started(LoginActivity.class);
        MainScreen.covered(main);
        SignIn.as(gate, SignIn.STUDENT, SignIn.STUDENT_PASSWORD);
        MainScreen.uncovered(main);

        assertTrue(Session.getBoolean("islogin", false));
        synchronized (backend.state) {
            // The token saved in the Session must resolve to user 1 in the backend, the seeded
            // student.
            assertEquals(1, backend.state.userByToken(Session.getString("token")).get("id").getAsInt());
        }
        // The name and balance can arrive after the main screen is back, so the test waits for
        // both, the balance being the student's 200.0.
        Wait.until("the name and balance", () -> "小明".equals(text(tab, R.id.tv_name)) && "200.0".equals(text(tab, R.id.tv_first_property)));
        assertFalse(tab.findViewById(R.id.tv_unLogin).isShown());
        assertEquals("余额(学币)", text(tab, R.id.tv_first_property_tips));
    }

    @Test
    public void aWrongPasswordShowsTheRefusal_andNobodyIsSignedIn() {
        LoginActivity login = open();
        type(login, SignIn.STUDENT, "wrong-password");
        // The privacy box is ticked so the tap reaches the server; the refusal is its answer, and
        // the screen stays open with no session.
        Views.tap(login.findViewById(R.id.iv_privacy));
        Views.tap(login.findViewById(R.id.submitButton));

        Wait.until("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(Session.getBoolean("islogin", false));
    }

    @Test
    public void withoutThePrivacyBoxTicked_theButtonOnlyAsksForIt() {
        LoginActivity login = open();
        type(login, SignIn.STUDENT, SignIn.STUDENT_PASSWORD);
        Views.tap(login.findViewById(R.id.submitButton));

        // The toast comes at once, with no request made: the backend has issued no token.
        assertEquals("请先勾选接受用户服务协议和隐私政策", ShadowToast.getTextOfLatestToast());
        synchronized (backend.state) {
            assertTrue(backend.state.tokens.isEmpty());
        }
    }

    @Test
    public void theButtonWaitsForAnElevenDigitPhoneAndASixCharacterPassword() {
        LoginActivity login = open();
        View button = login.findViewById(R.id.submitButton);
        // The button starts off; a 10-digit phone keeps it off, a 5-character password too, and 11
        // digits with 6 characters turn it on.
        assertFalse(button.isEnabled());
        type(login, "1380000000", "xm123456");
        assertFalse(button.isEnabled());
        type(login, SignIn.STUDENT, "xm123");
        assertFalse(button.isEnabled());
        type(login, SignIn.STUDENT, "xm1234");
        assertTrue(button.isEnabled());
    }

    @Test
    public void theCharityAccountModeTakesExactlyTenCharacters_andSignsInItsSeededAccount() {
        LoginActivity login = open();
        // ll_aixin switches the account field to the charity account, changing its hint and label.
        Views.tap(login.findViewById(R.id.ll_aixin));
        EditText account = login.findViewById(R.id.phoneEditText);
        assertEquals("请输入公益账号", account.getHint().toString());
        assertEquals("帐号", text(login.getWindow().getDecorView(), R.id.tv_phone_or_aixin));

        // 9 characters keep the button off; 12 typed are cut to the first 10, 330100001x, which
        // turns it on.
        type(login, "330100001", "gy123456");
        assertFalse(login.findViewById(R.id.submitButton).isEnabled());
        type(login, "330100001x99", "gy123456");
        assertEquals("330100001x", account.getText().toString());
        assertTrue(login.findViewById(R.id.submitButton).isEnabled());
        Views.tap(login.findViewById(R.id.iv_privacy));
        Views.tap(login.findViewById(R.id.submitButton));

        // The screen finishes and the Session carries the charity account's name, with the account
        // number stored as its phone.
        Wait.until("the sign-in", () -> login.isFinishing() && "春苗公益".equals(Session.getString("name")));
        assertEquals("330100001x", Session.getString("phone"));
    }

    @Test
    public void theOtherAppsMustBeInstalled_andQqsAnswerThroughUmengIsARefusal() {
        LoginActivity login = open();
        // No WeChat or Weibo app is installed in the test, so these taps toast at once.
        Views.tap(login.findViewById(R.id.ll_wechat));
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        Views.tap(login.findViewById(R.id.ll_sina));
        assertEquals("请安装新浪微博客户端", ShadowToast.getTextOfLatestToast());

        // Installing a package under QQ's name lets the tap reach the Umeng sign-in, whose answer
        // here is the cancel toast; nobody is signed in.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Views.tap(login.findViewById(R.id.ll_qq));
        Wait.until("Umeng's answer", () -> "取消授权".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(Session.getBoolean("islogin", false));
    }
}
