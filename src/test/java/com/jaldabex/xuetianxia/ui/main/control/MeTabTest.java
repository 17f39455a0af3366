package com.jaldabex.xuetianxia.ui.main.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.weex.v.IntegralWeexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.Backend;

/** J52 the 我的 tab signed in: the account's figures, the student/teacher switch, the unread badge, 客服; J61's tile. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs in, opens the main screen and its 我的 tab, and waits for the account's name. */
    private static View meTab(String phone, String password, String name) {
        SignIn.as(phone, password);
        ActivityController<MainActivity> main = MainScreen.start();
        View tab = MainScreen.meTab(main.get()).getView();
        Wait.until(name + "'s 我的", () -> name.equals(text(tab, R.id.tv_name)));
        return tab;
    }

    @Test
    public void aStudentSeesTheAccountsNameSloganStudyTimeBalanceAndCards() {
        View tab = meTab(SignIn.STUDENT, SignIn.STUDENT_PASSWORD, "小明");
        assertEquals("每天进步一点点", text(tab, R.id.tv_slogan));
        // 1800 seconds studied, in hours.
        assertEquals("0.5", text(tab, R.id.tv_study_duration));
        assertEquals("0", text(tab, R.id.tv_following_duration));
        assertEquals("0", text(tab, R.id.tv_fans_duration));
        assertEquals("余额(学币)", text(tab, R.id.tv_first_property_tips));
        assertEquals("200.0", text(tab, R.id.tv_first_property));
        assertEquals("学习卡", text(tab, R.id.tv_second_property_tips));
        assertEquals("0张", text(tab, R.id.tv_second_property));
        assertEquals("积分商城", text(tab, R.id.tv_third_property_tips));
        assertFalse(tab.findViewById(R.id.ll_change_role).isShown());
        assertFalse(tab.findViewById(R.id.ll_invite).isShown());

        tab.findViewById(R.id.ll_third_property_conatiner).performClick();
        assertEquals(1, Wait.started(IntegralWeexActivity.class).getIntExtra("type", -1));
    }

    @Test
    public void aTeacherSwitchesBetweenTheTeachingAndLearningTiles() {
        View tab = meTab(SignIn.TEACHER, SignIn.TEACHER_PASSWORD, "王老师");
        assertTrue(tab.findViewById(R.id.ll_change_role).isShown());
        assertEquals("教务中心", text(tab, R.id.tv_change_role_tip));
        assertEquals("轨迹", text(tab, R.id.tv_history));

        tab.findViewById(R.id.ll_change_role).performClick();
        assertEquals("学习中心", text(tab, R.id.tv_change_role_tip));
        assertEquals("我的教学", text(tab, R.id.tv_part1));
        assertEquals("已售课程", text(tab, R.id.tv_history));
        assertEquals("已开课程", text(tab, R.id.tv_my_course));
        assertEquals("评价管理", text(tab, R.id.tv_favorite));
        assertTrue(tab.findViewById(R.id.ll_invite).isShown());
        assertEquals("收入", text(tab, R.id.tv_first_property_tips));
        assertEquals("520.0", text(tab, R.id.tv_first_property));
        assertEquals("50.0", text(tab, R.id.tv_second_property));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tab.findViewById(R.id.ll_change_role).performClick();
        assertEquals("我的学习", text(tab, R.id.tv_part1));
        assertEquals("50.0", text(tab, R.id.tv_first_property));
        assertFalse(tab.findViewById(R.id.ll_invite).isShown());
    }

    /** A push of unread counts (JPush's broadcast) reaches the badge of the 我的 tab on screen through MainActivity. */
    @Test
    public void pushedUnreadCountsShowOnTheTabsBadge() {
        View tab = meTab(SignIn.STUDENT, SignIn.STUDENT_PASSWORD, "小明");
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.CONTENT_TYPE", "notify")
                .putExtra("cn.jpush.android.EXTRA", "{\"msg_count\":[{\"type\":1,\"number\":2},{\"type\":3,\"number\":5}]}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("7", text(tab, R.id.tv_message_num));
        assertTrue(tab.findViewById(R.id.tv_message_num).isShown());
        assertFalse(tab.findViewById(R.id.iv_message_more).isShown());
    }

    @Test
    public void customerServiceOpensItsDialog() {
        View tab = meTab(SignIn.STUDENT, SignIn.STUDENT_PASSWORD, "小明");
        tab.findViewById(R.id.if_server).performClick();
        assertEquals(3, Wait.started(DialogServerActivity.class).getIntExtra("dialogType", -1));
    }
}
