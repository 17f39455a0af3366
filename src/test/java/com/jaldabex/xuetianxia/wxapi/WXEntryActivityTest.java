/*
 * Drives the app's WeChat sign-in against the in-process backend. Each test taps the WeChat button
 * on the login screen, then has WeChat answer with a code that leads one of three ways: an unbound
 * WeChat account binds a phone and sets a password, a bound one signs in at once, or an unknown
 * code is refused. Each next screen is built by hand from the intent the app started, and
 * server-side results are read from backend.state under its lock.
 */
package com.jaldabex.xuetianxia.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.login.control.BindOtherLoginFirstActivity;
import com.jaldabex.xuetianxia.ui.login.control.BindOtherLoginSecondActivity;
import com.jaldabex.xuetianxia.ui.login.control.BindSuccessActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Signing in with WeChat; an unknown WeChat user first binds a phone and sets a password. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // A start while the server runs reseeds its state, so each test begins from the seed.
        backend = Backend.start();
    }

    /** The login screen's WeChat tap, with WeChat installed: it asks WeChat and waits. */
    private static LoginActivity tapWeChat() {
        SignIn.installWeChat();
        Intent gate = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("check_login", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        Views.tap(login.findViewById(R.id.ll_wechat));
        // The showing dialog is the sign of the app waiting for WeChat's answer; the tests rely on
        // this state.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    @Test
    public void anUnknownWeChatUserBindsANewPhone_setsAPassword_andIsSignedIn() throws Exception {
        LoginActivity login = tapWeChat();
        SignIn.weChatAnswers("wx-auth-0002");

        // The server answers an unbound account with code 2, its open_id and a random string, and
        // the app carries the open_id into the bind screen.
        Intent bind = Wait.started(BindOtherLoginFirstActivity.class);
        assertEquals("o-wx-0002", bind.getStringExtra("open_id"));
        BindOtherLoginFirstActivity first = Robolectric.buildActivity(BindOtherLoginFirstActivity.class, bind).setup().get();
        ((EditText) first.findViewById(R.id.phoneEditText)).setText("13900000008");
        Views.tap(first.findViewById(R.id.tv_send_checkcode));
        ((EditText) first.findViewById(R.id.checkEditText)).setText(SignIn.smsCode(backend, "13900000008"));
        Views.tap(first.findViewById(R.id.submitButton));

        BindOtherLoginSecondActivity second = Robolectric.buildActivity(BindOtherLoginSecondActivity.class,
                Wait.started(BindOtherLoginSecondActivity.class)).setup().get();
        ((EditText) second.findViewById(R.id.passEditText)).setText("wxli8888");
        Views.tap(second.findViewById(R.id.submitButton));

        BindSuccessActivity success = Robolectric.buildActivity(BindSuccessActivity.class, Wait.started(BindSuccessActivity.class)).setup().get();
        assertEquals("您可以用微信或者手机号+密码直接登录", ((TextView) success.findViewById(R.id.tv_tip)).getText().toString());
        Views.tap(success.findViewById(R.id.tv_finish));
        // The finish tap must close the whole chain, the login screen included.
        assertTrue(first.isFinishing() && second.isFinishing() && login.isFinishing());

        assertEquals("13900000008", Session.getString("phone"));
        // The password is saved after the screens have moved on, so the test polls. Handlers run
        // while holding backend.state, so a read under that lock sees no change half done.
        Wait.until("the new password", () -> {
            synchronized (backend.state) {
                return "wxli8888".equals(backend.state.userByPhone("13900000008").get("password").getAsString());
            }
        });
        synchronized (backend.state) {
            // The binding row must point at the same user id that the app's session now holds.
            JsonObject binding = backend.state.where("social_accounts", "open_id", "o-wx-0002").get(0);
            assertEquals(Session.getInt("id"), binding.get("user_id").getAsInt());
        }
    }

    @Test
    public void aBoundWeChatUserIsSignedInAtOnce() throws Exception {
        LoginActivity login = tapWeChat();
        WXEntryActivity entry = SignIn.weChatAnswers("wx-auth-0001");

        // A code whose open_id already has a wechat binding gets a token straight away, with no
        // bind screens.
        Wait.until("the sign-in", () -> entry.isFinishing() && login.isFinishing());
        assertEquals("小刚", Session.getString("name"));
        assertEquals(6, Session.getInt("id"));
    }

    /** A code that the server doesn't know (it answers code 0 without a result) leaves the user signed out, without a crash. */
    @Test
    public void anUnknownWeChatCodeLeavesTheUserSignedOut() throws Exception {
        LoginActivity login = tapWeChat();
        SignIn.weChatAnswers("wx-auth-unknown");

        // With code 0 and a null result, the app must neither sign in nor close the login screen.
        Wait.answered();
        assertFalse(Session.getBoolean("islogin", false));
        assertFalse(login.isFinishing());
    }
}
