/*
 * Tests signing in with an SMS code. codeSentTo opens the login screen, taps its code-login link,
 * builds the LoginSecondActivity that link starts, types the phone and asks for a code; submit
 * types a code, ticks the privacy box and submits. The code a test submits is read from the
 * backend with SignIn.smsCode, so no fixed value is needed. codeSentTo keeps the login screen in a
 * field so a test can check that a sign-in closes it too.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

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

/** Signing in with an SMS code (验证码登录 on the login screen). */
@RunWith(RobolectricTestRunner.class)
public class LoginSecondActivityTest {

    /**
     * Started fresh before each test.
     */
    private Backend backend;
    /**
     * Set by codeSentTo; read only after it has run.
     */
    private LoginActivity login;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** The login screen's 验证码登录, the phone, 获取验证码. */
    private LoginSecondActivity codeSentTo(String phone) {
        Intent gate = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("check_login", true);
        login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        Views.tap(login.findViewById(R.id.loginByVerifyCode));
        LoginSecondActivity second = Robolectric.buildActivity(LoginSecondActivity.class, Wait.started(LoginSecondActivity.class)).setup().get();
        ((EditText) second.findViewById(R.id.phoneEditText)).setText(phone);
        Views.tap(second.findViewById(R.id.tv_send_checkcode));
        return second;
    }

    private static void submit(LoginSecondActivity second, String code) {
        ((EditText) second.findViewById(R.id.checkEditText)).setText(code);
        Views.tap(second.findViewById(R.id.iv_privacy));
        Views.tap(second.findViewById(R.id.submitButton));
    }

    @Test
    public void theSentCodeSignsInTheAccountOfItsPhone() {
        LoginSecondActivity second = codeSentTo(SignIn.STUDENT);
        submit(second, SignIn.smsCode(backend, SignIn.STUDENT));

        // Success closes both the code screen and the login screen under it.
        Wait.until("the sign-in", () -> second.isFinishing() && login.isFinishing());
        assertEquals("小明", Session.getString("name"));
        synchronized (backend.state) {
            // The Session's token maps to user 1, the student who owns the phone.
            assertEquals(1, backend.state.userByToken(Session.getString("token")).get("id").getAsInt());
        }
    }

    @Test
    public void aPhoneWithoutAccountGetsOne_andGoesOnToSetItsPassword() {
        // No account has this phone; the code still signs in, creating one.
        LoginSecondActivity second = codeSentTo("13900000004");
        submit(second, SignIn.smsCode(backend, "13900000004"));

        Intent setPassword = Wait.started(SetOriginPasswordActivity.class);
        // The new account goes on to SetOriginPasswordActivity with type 1 and its generated
        // password as old_password, compared here with the backend's user for the phone.
        assertEquals(1, setPassword.getIntExtra("type", 0));
        Wait.until("the new account's session", () -> "13900000004".equals(Session.getString("phone")));
        synchronized (backend.state) {
            assertEquals(backend.state.userByPhone("13900000004").get("password").getAsString(), setPassword.getStringExtra("old_password"));
        }
    }

    @Test
    public void aWrongCodeIsRefused_andTheButtonWaitsForPhoneCodeAndPrivacy() {
        LoginSecondActivity second = codeSentTo(SignIn.STUDENT);
        String code = SignIn.smsCode(backend, SignIn.STUDENT);
        // Picks a six-digit code that differs from the real one, whatever the backend issued.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) second.findViewById(R.id.checkEditText)).setText(wrong.substring(1));
        assertFalse(second.findViewById(R.id.submitButton).isEnabled());
        ((EditText) second.findViewById(R.id.checkEditText)).setText(wrong);
        assertFalse(second.findViewById(R.id.submitButton).isEnabled());
        Views.tap(second.findViewById(R.id.iv_privacy));
        assertTrue(second.findViewById(R.id.submitButton).isEnabled());
        Views.tap(second.findViewById(R.id.submitButton));

        // The server refuses the code; the screen stays and no session is stored.
        Wait.until("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        assertFalse(Session.getBoolean("islogin", false));
    }
}
