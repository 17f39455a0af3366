/*
 * Opens the points-mall Weex screen for a signed-in student, with type 1, before each test. One
 * test checks that without a JS engine the page fails to render, the user sees a failure toast,
 * and the first weex log ends with the page URL built from Config.URL_WEEX. The other attaches
 * JumpModule and BaseModule to the screen's Weex instance and calls them as a page would, checking
 * the session token, the bound-phone flag and each navigation intent.
 */
package com.jaldabex.xuetianxia.weex.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.account.view.MyInfoActivity;
import com.jaldabex.xuetianxia.ui.login.control.PutPhoneActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherHomeActivity;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.weex.m.BaseModule;
import com.jaldabex.xuetianxia.weex.m.JumpModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

/** 积分商城 (the Weex page that 我的's third tile opens with type 1) and the native modules its pages call. */
@RunWith(RobolectricTestRunner.class)
public class IntegralWeexActivityTest {

    private IntegralWeexActivity mall;

    @Before
    public void openMall() throws Exception {
        Backend.start();
        SignIn.student();
        // Type 1 selects the mall page among those this activity can show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralWeexActivity.class).putExtra("type", 1);
        mall = Robolectric.buildActivity(IntegralWeexActivity.class, intent).setup().get();
    }

    @Test
    public void thePageFromTheWeexSettingFailsToRenderWithoutAJsEngine_andTheUserIsTold() {
        Wait.until("the render failure", () -> "页面加载失败".equals(ShadowToast.getTextOfLatestToast()));
        String page = Config.URL_WEEX + "/weex/dist/weex/view/Malls/home/index.js";
        // Config.URL_WEEX must begin with the value of the xtx.weex system property.
        assertTrue(page.startsWith(System.getProperty("xtx.weex")));
        assertTrue(ShadowLog.getLogsForTag("weex").get(0).msg.endsWith(page));
    }

    @Test
    public void theModulesAnswerThePagesCalls() {
        JumpModule jump = new JumpModule();
        // Each module is given the screen's Weex instance before any call.
        jump.mWXSDKInstance = mall.wXSDKInstance;
        BaseModule base = new BaseModule();
        base.mWXSDKInstance = mall.wXSDKInstance;
        String token = Session.getString("token");
        assertEquals(token, jump.getToken());
        assertTrue(jump.isBindPhone());
        assertTrue(base.isBindPhone());
        Object[] answer = new Object[1];
        // getToken answers through a callback with a map holding a token key; the array carries
        // that map out of the lambda.
        base.getToken(data -> answer[0] = data);
        assertEquals(token, ((Map<?, ?>) answer[0]).get("token"));

        // Navigation calls take JSON text; here teacher_id 2 reaches the teacher screen as an int
        // extra.
        jump.accessTeacherHomePage("{\"teacher_id\":2}");
        assertEquals(2, Wait.started(TeacherHomeActivity.class).getIntExtra("teacher_id", 0));
        jump.buyCourse("{\"id\":3}");
        assertEquals(3, Wait.started(RecordCourseActivity.class).getIntExtra("id", 0));
        jump.bindPhone();
        Wait.started(PutPhoneActivity.class);
        // Completing personal info leads to MyInfoActivity, and binding a phone leads to
        // PutPhoneActivity.
        jump.finishPersonalInfo();
        Wait.started(MyInfoActivity.class);
    }
}
