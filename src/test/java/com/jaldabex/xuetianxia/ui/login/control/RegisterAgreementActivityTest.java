/*
 * Checks what RegisterAgreementActivity shows for each value of its "type" extra. Types 1 and 2
 * load the register and pay licences into the WebView as HTML data, types 3 to 6 load fixed page
 * URLs, and type 7 loads the title and url carried in the intent. The live agreement page (type 3)
 * exposes a script object whose answer decides whether the live setup opens. Each check reads the
 * WebView through its Robolectric shadow, which records what was loaded without rendering it.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.live.view.LiveASFirstActivity;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import backend.Backend;

/** The agreements (RegisterAgreementActivity): the licences kept as settings in the stand-in, the fixed pages, and the live agreement's answer. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAgreementActivityTest {

    @Before
    public void startBackend() throws Exception {
        // Runs before every test method, so each test's screens have a Backend to answer the
        // requests they make.
        Backend.start();
    }

    private static RegisterAgreementActivity open(Intent intent) {
        // setup() drives the activity through creation, start and resume, so its views and WebView
        // exist when the helpers below read them.
        return Robolectric.buildActivity(RegisterAgreementActivity.class, intent).setup().get();
    }

    private static Intent type(int type) {
        // The extra named "type" picks the agreement; an intent missing it falls back to whatever
        // default the activity reads.
        return new Intent(RuntimeEnvironment.getApplication(), RegisterAgreementActivity.class).putExtra("type", type);
    }

    private static String title(RegisterAgreementActivity page) {
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }

    private static ShadowWebView web(RegisterAgreementActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_register_agreement));
    }

    @Test
    public void theRegisterAndPayLicencesComeFromTheStandInsSettings() {
        // Type 1 is reached as a user reaches it, by tapping the agreement link on the login
        // screen; Wait.started hands back the intent that tap produced.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Views.tap(login.findViewById(R.id.tv_agreement));
        RegisterAgreementActivity register = open(Wait.started(RegisterAgreementActivity.class));
        assertEquals("用户服务协议", title(register));
        // The licence text comes from the Backend, so it is loaded only after the request returns;
        // reading the data before then would see null.
        Wait.until("the register licence", () -> web(register).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(register).getLastLoadDataWithBaseURL().data.startsWith("<h3>学天下用户服务协议</h3><p>注册即表示您同意遵守本协议的全部条款。</p>"));

        // Type 2 has no link on the login screen here, so it is opened straight from an intent.
        RegisterAgreementActivity pay = open(type(2));
        assertEquals("用户付费协议", title(pay));
        Wait.until("the pay licence", () -> web(pay).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(pay).getLastLoadDataWithBaseURL().data.startsWith("<h3>学天下用户付费协议</h3>"));
    }

    @Test
    public void theFixedPagesAndAGivenPageAreLoadedAsTheyAre() {
        // Row index is type minus 3; for example, type 5 reads row 2.
        String[][] pages = {
                {"直播学堂用户协议", "http://h5.company.example/AppView/live.html"},
                {"余额使用规则", "http://h5.company.example/AppView/funds.html"},
                {"封面审核标准", "http://h5.company.example/AppView/cover.html"},
                {"学习卡使用规则", "http://h5.company.example/AppView/coupons.html"}};
        for (int type = 3; type <= 6; type++) {
            RegisterAgreementActivity page = open(type(type));
            assertEquals(pages[type - 3][0], title(page));
            // Fixed pages go through loadUrl, which the shadow records as the last loaded URL,
            // unlike the licences loaded as data.
            assertEquals(pages[type - 3][1], web(page).getLastLoadedUrl());
        }
        // Type 7 takes its title and address from the "title" and "url" extras instead of a fixed
        // table.
        RegisterAgreementActivity banner = open(type(7).putExtra("title", "暑期特训营").putExtra("url", "https://m.share.example/article/6"));
        assertEquals("暑期特训营", title(banner));
        assertEquals("https://m.share.example/article/6", web(banner).getLastLoadedUrl());
    }

    /** The live agreement page answers through its script's android.liveAgreement. */
    @Test
    public void agreeingToTheLiveAgreementOpensTheLiveSetup() throws Exception {
        RegisterAgreementActivity live = open(type(3));
        // The object registered under the script name "android"; reflection calls liveAgreement
        // the way page script would, whatever class was registered.
        Object android = web(live).getJavascriptInterface("android");
        Method answer = android.getClass().getMethod("liveAgreement", boolean.class);
        // Declining shows a toast and leaves the live_agreement flag unset.
        answer.invoke(android, false);
        assertEquals("请同意协议内容", ShadowToast.getTextOfLatestToast());
        assertFalse(Session.getBoolean("live_agreement", false));

        // Agreeing stores the flag, starts LiveASFirstActivity and finishes this page.
        answer.invoke(android, true);
        assertTrue(Session.getBoolean("live_agreement", false));
        Wait.started(LiveASFirstActivity.class);
        assertTrue(live.isFinishing());
    }
}
