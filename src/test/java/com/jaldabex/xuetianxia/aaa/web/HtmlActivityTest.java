/*
 * Opens HtmlActivity on a privacy page after the seeded student has signed in, then acts as the
 * page's script by invoking the "_dsbridge" interface's call(method, args) on the DWebView's inner
 * WebView. The tests check the title and the loaded URL, and the token, user and native code the
 * script gets back. They also check the share board the script can open and its refusal of an
 * empty link. A last test checks that tokenOutOfDate clears the session and starts LoginActivity.
 * Every bridge call is expected to answer code 0, and the helper returns only its data.
 */
package com.jaldabex.xuetianxia.aaa.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.util.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import backend.Backend;

/** A web page in HtmlActivity (as 设置's 隐私政策 opens it): the page given, and the native calls its script makes (JsApi). */
@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    private static final String PRIVACY = "http://h5.learning-app.example/AppView/privacy.html";

    private HtmlActivity html;
    private WebView web;

    @Before
    public void openPage() throws Exception {
        Backend.start();
        // The page's script reads the signed-in account, so the sign-in comes first;
        // SignIn.student() returns only once LoginActivity is finishing and Session holds the
        // student's phone.
        SignIn.student();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class).putExtra("title", "隐私政策").putExtra("link", PRIVACY);
        html = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        // The webView id names the DWebView wrapper; the WebView that holds the bridge is its
        // first child.
        web = (WebView) ((DWebView) html.findViewById(R.id.webView)).getChildAt(0);
    }

    /** What the page's script gets back when it calls this native method (the bridge's answer's data). */
    private Object call(String method, String args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // The bridge answers with a JSON string; opt gives null instead of throwing when the
        // answer carries no data.
        JSONObject answer = new JSONObject((String) call.invoke(bridge, method, args));
        assertEquals(0, answer.getInt("code"));
        return answer.opt("data");
    }

    @Test
    public void theGivenPageIsLoadedUnderItsTitle_andItsScriptGetsTheTokenAndTheUser() throws Exception {
        assertEquals("隐私政策", ((TextView) html.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(PRIVACY, shadowOf(web).getLastLoadedUrl());

        // The script must get the very token that the sign-in stored in Session.
        assertEquals(Session.getString("token"), call("getToken", "{}"));
        JSONObject user = new JSONObject((String) call("getUserInfo", "{}"));
        assertEquals("小明", user.getString("name"));
        assertEquals(SignIn.STUDENT, user.getString("phone"));
        assertEquals(1, call("getNativeCode", "{}"));
    }

    @Test
    public void theShareBoardOpensForWhatThePageShares() throws Exception {
        call("openShareBoard", "{\"data\":{\"shareUrl\":\"http://h5.learning-app.example/share/1\",\"title\":\"一起来学\",\"imageUrl\":\"img/course/1.png\",\"description\":\"好课推荐\"}}");
        // The board is a PopupWindow, not part of the activity's views, so it is read from the
        // application's shadow.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        Views.tap(board.getContentView().findViewById(R.id.ll_weichat));
        // This test installs no WeChat package, so tapping WeChat only shows this toast and leaves
        // the board showing until cancel.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        Views.tap(board.getContentView().findViewById(R.id.tv_cancel));
        assertFalse(board.isShowing());

        // An empty shareUrl is refused with a toast and no new board.
        call("openShareBoard", "{\"data\":{\"shareUrl\":\"\",\"title\":\"一起来学\",\"imageUrl\":\"img/course/1.png\",\"description\":\"好课推荐\"}}");
        assertEquals("连接地址为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOutOfDateTokenEndsTheSessionAndAsksToSignIn() throws Exception {
        // The session must end with islogin false and an empty token; Wait.started fails after 20
        // seconds unless LoginActivity is started.
        call("tokenOutOfDate", "{}");
        assertFalse(Session.getBoolean("islogin", false));
        assertEquals("", Session.getString("token"));
        Wait.started(LoginActivity.class);
    }
}
