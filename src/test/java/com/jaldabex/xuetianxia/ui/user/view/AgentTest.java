/*
 * Robolectric tests of the agent screens: binding an agent code, viewing one's agent, an agent's
 * list of bound users, and applying to become an agent. Each screen is opened through Screens.open
 * with an explicit Intent, against a Backend started afresh for each test. Results are checked in
 * three places: toasts, the views after the server answers, and the backend's state read under a
 * lock. Tests sign in as the student (user 1) or as 李老师 (13800000004, user 4) before opening a
 * screen.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.ui.home.Screens.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Screen;
import com.jaldabex.xuetianxia.Screens;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The agent programme. Nothing in the app starts its screens, so each is started with the
 * Intent that its own code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * The Intent carries no extras. Screens.open also receives the backend.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return Screens.open(backend, screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void aUserBindsAnAgentCode_andTheAgentSeesTheirInformationAndTheirUsers() {
        SignIn.student();
        BindAgentActivity bind = open(BindAgentActivity.class);
        assertEquals("绑定代理人", Screens.text(bind, R.id.include_tv_title));
        ((EditText) bind.findViewById(R.id.et_code)).setText("NOPE");
        // An unknown code brings a refusal toast and leaves the screen open.
        Views.tap(bind.findViewById(R.id.tv_submit));
        toast("代理码不存在");
        // Lets time pass between the two submits.
        later(2);
        ((EditText) bind.findViewById(R.id.et_code)).setText("LI2024");
        Views.tap(bind.findViewById(R.id.tv_submit));
        // The right code binds the student: the screen finishes, and agent_user_id 4 is held both
        // in the session and on user 1's row on the server.
        toast("绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals(4, Session.getInt("agent_user_id"));
        synchronized (backend.state) {
            assertEquals(4, backend.state.user(1).get("agent_user_id").getAsInt());
        }

        // The student's agent
        LookAgentActivity mine = Screens.open(backend, LookAgentActivity.class, new Intent(RuntimeEnvironment.getApplication(), LookAgentActivity.class).putExtra("flags", 2));
        assertEquals("我的代理人信息", Screens.text(mine, R.id.include_tv_title));
        Wait.until("the agent", () -> "李老师".equals(Screens.text(mine, R.id.tv_name)));
        assertEquals("LI2024", Screens.text(mine, R.id.tv_code));
        // The area shows province, city and district joined by spaces.
        assertEquals("北京市 北京市 朝阳区", Screens.text(mine, R.id.tv_area));
        assertEquals("13800000004", Screens.text(mine, R.id.tv_phone));
        assertEquals("liqiang_wx", Screens.text(mine, R.id.tv_email));
        assertEquals("微信", Screens.text(mine, R.id.tv_email_type));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_submit).getVisibility());

        // The agent's own page and the users bound to the code, 小明 among them
        SignIn.as("13800000004", "li123456");
        // Without flags, the same screen shows the signed-in agent's own page, titled 我是代理人. Here
        // tv_submit leads to the user list.
        LookAgentActivity agent = open(LookAgentActivity.class);
        assertEquals("我是代理人", Screens.text(agent, R.id.include_tv_title));
        Wait.until("the agent", () -> "LI2024".equals(Screens.text(agent, R.id.tv_code)));
        Views.tap(agent.findViewById(R.id.tv_submit));
        Intent next = shadowOf(agent).getNextStartedActivity();
        assertEquals(AgentListActivity.class.getName(), next.getComponent().getClassName());
        // The Intent that the agent screen started is reused to open the list of users bound to
        // LI2024.
        AgentListActivity users = Screens.open(backend, AgentListActivity.class, next);
        RecyclerView list = users.findViewById(R.id.rv_agent_list);
        Views.row(list, "小明");
        Views.row(list, "王老师");
        Views.row(list, "小红");
        // 13800000001 is 小明's phone number, found somewhere in the list.
        assertTrue(Screen.find(list, "13800000001") != null);
    }

    /** Fills the application (the area through its picker) and taps 提交. */
    private static void apply(ApplyAgentActivity apply, String phone, String reason) {
        ((EditText) apply.findViewById(R.id.et_phone)).setText(phone);
        // The area can only be set through the picker. The wait lasts until a dialog with 选择城市 is
        // showing, and 确定 accepts its current choice, which the test later reads as 北京市 北京市 海淀区.
        Views.tap(apply.findViewById(R.id.ll_address));
        Wait.until("the area picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择城市") != null);
        Dialogs.tap("确定");
        ((EditText) apply.findViewById(R.id.et_reason)).setText(reason);
        // cb_wechat chooses WeChat as the contact type. The server stores it as "wechat", and the
        // reopened screen shows it as 微信.
        Views.tap(apply.findViewById(R.id.cb_wechat));
        ((EditText) apply.findViewById(R.id.et_contact)).setText("xm_wx");
        Views.tap(apply.findViewById(R.id.tv_submit));
    }

    @Test
    public void anApplicationIsKept_andShownUnchangeableWhileUnderReview() {
        SignIn.student();
        ApplyAgentActivity apply = open(ApplyAgentActivity.class);
        assertEquals("申请代理人", Screens.text(apply, R.id.include_tv_title));
        // Each missing or short field is refused in turn
        Views.tap(apply.findViewById(R.id.tv_submit));
        toast("手机号不能为空");
        ((EditText) apply.findViewById(R.id.et_phone)).setText("1390000000");
        Views.tap(apply.findViewById(R.id.tv_submit));
        toast("请输入完整手机号");
        ((EditText) apply.findViewById(R.id.et_phone)).setText("13900000001");
        Views.tap(apply.findViewById(R.id.tv_submit));
        toast("地址不能为空");
        // Every field except the reason is filled, so the reason check is the last refusal
        // reached.
        apply(apply, "13900000001", "");
        toast("理由不能为空");
        assertEquals("北京市 北京市 海淀区", Screens.text(apply, R.id.tv_address));

        ((EditText) apply.findViewById(R.id.et_reason)).setText("身边很多老师想开课");
        Views.tap(apply.findViewById(R.id.tv_submit));
        toast("申请中,请等待");
        assertTrue(apply.isFinishing());
        // Each field the student sent is checked on the stored application, and user 1's is_agent
        // is set to 10 on the server.
        synchronized (backend.state) {
            JsonObject kept = backend.state.where("agents", "user_id", 1).get(0);
            assertEquals("13900000001", kept.get("phone").getAsString());
            assertEquals("北京市 北京市 海淀区", kept.get("area").getAsString());
            assertEquals("wechat", kept.get("contact_type").getAsString());
            assertEquals("xm_wx", kept.get("contact").getAsString());
            assertEquals("身边很多老师想开课", kept.get("message").getAsString());
            assertEquals(10, backend.state.user(1).get("is_agent").getAsInt());
        }

        // Opened again, the application shows as it was sent and can't be changed
        ApplyAgentActivity again = open(ApplyAgentActivity.class);
        // Reopened, the screen fills from the server. Waiting for the phone number shows the load
        // has arrived before the other fields are read.
        Wait.until("the application", () -> "13900000001".equals(Screens.text(again, R.id.et_phone)));
        assertEquals("北京市 北京市 海淀区", Screens.text(again, R.id.tv_address));
        assertEquals("微信", Screens.text(again, R.id.tv_type));
        assertFalse(again.findViewById(R.id.et_reason).isEnabled());
        Views.tap(again.findViewById(R.id.tv_submit));
        toast("审核中,无法修改");
    }

    @Test
    public void anAgentApplyingAgainIsRefused() {
        // 李老师 is already an agent. The complete form passes every check on the screen, and the
        // refusal comes from the server as a toast while the screen stays open.
        SignIn.as("13800000004", "li123456");
        ApplyAgentActivity apply = open(ApplyAgentActivity.class);
        apply(apply, "13800000004", "再申请一次");
        toast("您已是代理人");
        assertFalse(apply.isFinishing());
    }
}
