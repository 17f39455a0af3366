/*
 * Tests a password change while signed in. 我的 opens the code screen for the account's masked phone
 * and a code is requested. The code read from the backend opens the new-password screen, while a
 * wrong one is refused. The successful test clears the session and signs in again with the new
 * password. The refusal test checks that the stored password stays the seeded one.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jaldabex.xuetianxia.MainScreen;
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
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Changing the password while signed in (我的 → 修改密码): the code to the account's phone, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetGetMessageActivityTest {

    private Backend backend;

    @Before
    public void signIn() throws Exception {
        backend = Backend.start();
        SignIn.student();
    }

    /** 我的 → 修改密码, then 获取验证码 to the account's phone. */
    private ForgetGetMessageActivity codeSent() {
        // Starts the main screen inline; only the Intent its tap starts is kept, and the code
        // screen is built from it.
        Views.tap(MainScreen.meTab(MainScreen.start().get()).getView().findViewById(R.id.ll_reset_password));
        ForgetGetMessageActivity check = Robolectric.buildActivity(ForgetGetMessageActivity.class,
                Wait.started(ForgetGetMessageActivity.class)).setup().get();
        // The phone is shown masked, with its first three and last four digits kept.
        assertEquals("138****0001", ((TextView) check.findViewById(R.id.tv_phone)).getText().toString());
        Views.tap(check.findViewById(R.id.tv_send_checkcode));
        return check;
    }

    @Test
    public void theCheckedCodeLetsANewPasswordIn_andItSignsIn() {
        ForgetGetMessageActivity check = codeSent();
        ((EditText) check.findViewById(R.id.checkEditText)).setText(SignIn.smsCode(backend, SignIn.STUDENT));
        Views.tap(check.findViewById(R.id.submitButton));

        ForgetResetPassActivity reset = Robolectric.buildActivity(ForgetResetPassActivity.class,
                Wait.started(ForgetResetPassActivity.class)).setup().get();
        ((EditText) reset.findViewById(R.id.passEditText)).setText("ming2024");
        Views.tap(reset.findViewById(R.id.submitButton));
        // Both screens finish once the backend accepts the new password.
        Wait.until("the new password", () -> reset.isFinishing() && check.isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        Session.clearSession();
        // Signing in with the new password after clearing the session proves the backend kept it.
        SignIn.as(SignIn.STUDENT, "ming2024");
    }

    @Test
    public void aWrongCodeIsRefused_andTheButtonWaitsForSixCharacters() {
        ForgetGetMessageActivity check = codeSent();
        String code = SignIn.smsCode(backend, SignIn.STUDENT);
        // Any six digits other than the real code; if the sent code happens to be 000000, 111111
        // is used instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        EditText field = check.findViewById(R.id.checkEditText);
        // Five characters keep the submit button disabled; six enable it whether or not they are
        // right.
        field.setText("12345");
        assertFalse(check.findViewById(R.id.submitButton).isEnabled());
        field.setText(wrong);
        assertTrue(check.findViewById(R.id.submitButton).isEnabled());
        Views.tap(check.findViewById(R.id.submitButton));

        Wait.until("the refusal", () -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (backend.state) {
            // User 1's seeded password is untouched after the refusal.
            assertEquals("xm123456", backend.state.user(1).get("password").getAsString());
        }
    }
}
