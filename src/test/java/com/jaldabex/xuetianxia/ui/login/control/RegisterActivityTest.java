/*
 * Tests registering and resetting a password, which share RegisterActivity and
 * SetOriginPasswordActivity, their titles following the login link that opened them. codeSentTo
 * taps a link on a fresh login screen, builds the RegisterActivity it starts and asks a code for
 * the phone; submit enters the backend's code with the privacy box ticked. setPassword builds the
 * SetOriginPasswordActivity that submitting starts. Tests then check the result by signing in with
 * SignIn.as or by reading the backend's users and sms_codes under its lock.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Registering (注册) and a forgotten password (忘记密码): a phone, its code, then the password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Started fresh before each test.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** The login screen's link (注册 or 忘记密码) opens RegisterActivity; the phone, 获取验证码. */
    private static RegisterActivity codeSentTo(int link, String phone) {
        Intent gate = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("check_login", true);
        // The login screen is built only to tap the link; R.id.nextTextView leads to registering
        // and R.id.forgetTextView to the reset.
        Views.tap(Robolectric.buildActivity(LoginActivity.class, gate).setup().get().findViewById(link));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, Wait.started(RegisterActivity.class)).setup().get();
        ((EditText) register.findViewById(R.id.phoneEditText)).setText(phone);
        Views.tap(register.findViewById(R.id.tv_send_checkcode));
        return register;
    }

    private static void submit(RegisterActivity register, String code) {
        ((EditText) register.findViewById(R.id.checkEditText)).setText(code);
        Views.tap(register.findViewById(R.id.iv_privacy));
        Views.tap(register.findViewById(R.id.submitButton));
    }

    /**
     * Builds the SetOriginPasswordActivity that the last submit started, from its recorded Intent.
     */
    private static SetOriginPasswordActivity setPassword() {
        return Robolectric.buildActivity(SetOriginPasswordActivity.class, Wait.started(SetOriginPasswordActivity.class)).setup().get();
    }

    private static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void aNewPhoneAndItsCodeOpenAnAccount_whosePasswordThenSignsIn() {
        RegisterActivity register = codeSentTo(R.id.nextTextView, "13900000005");
        assertEquals("注册", title(register));
        // For a new phone the code is sent, shown by its toast.
        Wait.until("the code's notice", () -> "获取成功".equals(ShadowToast.getTextOfLatestToast()));
        submit(register, SignIn.smsCode(backend, "13900000005"));

        SetOriginPasswordActivity password = setPassword();
        assertEquals("设置密码", title(password));
        // The account exists and is signed in before any password is set.
        assertTrue(Session.getBoolean("islogin", false));
        ((EditText) password.findViewById(R.id.passEditText)).setText("abc12345");
        Views.tap(password.findViewById(R.id.submitButton));
        Wait.until("the password", password::isFinishing);

        // Clearing the Session makes the next sign-in rest only on the new phone and password; the
        // new account's name begins with 学员.
        Session.clearSession();
        SignIn.as("13900000005", "abc12345");
        assertTrue(Session.getString("name").startsWith("学员"));
    }

    @Test
    public void aPasswordThatCantReachTheServerIsSaidSo_andTheScreenStays() {
        RegisterActivity register = codeSentTo(R.id.nextTextView, "13900000005");
        submit(register, SignIn.smsCode(backend, "13900000005"));
        SetOriginPasswordActivity password = setPassword();
        // The backend stops after the password screen is open, so only the password request fails;
        // its toast carries the exception's name and the screen stays.
        Backend.stop();
        ((EditText) password.findViewById(R.id.passEditText)).setText("abc12345");
        Views.tap(password.findViewById(R.id.submitButton));
        Wait.until("the failure told", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ConnectException"));
        assertFalse(password.isFinishing());
    }

    @Test
    public void skippingThePasswordKeepsTheFirstOne_andTheNewUserSignedIn() {
        RegisterActivity register = codeSentTo(R.id.nextTextView, "13900000006");
        submit(register, SignIn.smsCode(backend, "13900000006"));
        Intent intent = Wait.started(SetOriginPasswordActivity.class);
        SetOriginPasswordActivity password = Robolectric.buildActivity(SetOriginPasswordActivity.class, intent).setup().get();

        // Skipping closes the screen at once and leaves the account on the generated password it
        // was created with, passed in the Intent as old_password.
        Views.tap(password.findViewById(R.id.tv_ignore_this));
        assertTrue(password.isFinishing());
        assertEquals("13900000006", Session.getString("phone"));
        synchronized (backend.state) {
            assertEquals(intent.getStringExtra("old_password"), backend.state.userByPhone("13900000006").get("password").getAsString());
        }
    }

    @Test
    public void aForgottenPasswordIsReplacedWithTheCode_theNewOneSignsIn_andTheOldOneIsRefused() {
        // 13800000003 is a seeded account whose password was xh123456; the reset title shows on
        // both screens.
        RegisterActivity register = codeSentTo(R.id.forgetTextView, "13800000003");
        assertEquals("找回密码", title(register));
        submit(register, SignIn.smsCode(backend, "13800000003"));

        SetOriginPasswordActivity password = setPassword();
        assertEquals("找回密码", title(password));
        ((EditText) password.findViewById(R.id.passEditText)).setText("hong7777");
        Views.tap(password.findViewById(R.id.submitButton));
        // Saving a reset password goes back to LoginActivity with a success toast.
        Wait.started(LoginActivity.class);
        Wait.until("the new password", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh login screen, built without the check_login extra: the old password is refused,
        // then the new one signs in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneEditText)).setText("13800000003");
        ((EditText) login.findViewById(R.id.passEditText)).setText("xh123456");
        Views.tap(login.findViewById(R.id.iv_privacy));
        Views.tap(login.findViewById(R.id.submitButton));
        Wait.until("the refusal of the old password", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        SignIn.as("13800000003", "hong7777");
    }

    @Test
    public void aForgottenPasswordNeedsAPhoneWithAnAccount() {
        // For a phone without an account the send-code tap is refused, and the backend stores no
        // code for it.
        codeSentTo(R.id.forgetTextView, "13900000007");

        Wait.until("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (backend.state) {
            assertTrue(backend.state.where("sms_codes", "phone", "13900000007").isEmpty());
        }
    }
}
