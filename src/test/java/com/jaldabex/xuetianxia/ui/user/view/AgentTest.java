package com.jaldabex.xuetianxia.ui.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Screen;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

/**
 * J75 the agent programme. Nothing in the app starts its screens, so each is started with the
 * Intent that its own code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        synchronized (backend.state) {
            return Robolectric.buildActivity(screen, intent).setup().get();
        }
    }

    private <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static void toast(String text) {
        Wait.until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void j75_aUserBindsAnAgentCode_andTheAgentSeesTheirInformationAndTheirUsers() {
        SignIn.student();
        BindAgentActivity bind = open(BindAgentActivity.class);
        assertEquals("绑定代理人", Screen.text(bind, R.id.include_tv_title));
        ((EditText) bind.findViewById(R.id.et_code)).setText("NOPE");
        bind.findViewById(R.id.tv_submit).performClick();
        toast("代理码不存在");
        later(2);
        ((EditText) bind.findViewById(R.id.et_code)).setText("LI2024");
        bind.findViewById(R.id.tv_submit).performClick();
        toast("绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals(4, Session.getInt("agent_user_id"));
        synchronized (backend.state) {
            assertEquals(4, backend.state.user(1).get("agent_user_id").getAsInt());
        }

        // The student's agent
        LookAgentActivity mine = open(LookAgentActivity.class, new Intent(RuntimeEnvironment.getApplication(), LookAgentActivity.class).putExtra("flags", 2));
        assertEquals("我的代理人信息", Screen.text(mine, R.id.include_tv_title));
        Wait.until("the agent", () -> "李老师".equals(Screen.text(mine, R.id.tv_name)));
        assertEquals("LI2024", Screen.text(mine, R.id.tv_code));
        assertEquals("北京 北京市 东城区", Screen.text(mine, R.id.tv_area));
        assertEquals("13800000004", Screen.text(mine, R.id.tv_phone));
        assertEquals("liqiang_wx", Screen.text(mine, R.id.tv_email));
        assertEquals("微信", Screen.text(mine, R.id.tv_email_type));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_submit).getVisibility());

        // The agent's own page and the users bound to the code, 小明 among them
        SignIn.as("13800000004", "li123456");
        LookAgentActivity agent = open(LookAgentActivity.class);
        assertEquals("我是代理人", Screen.text(agent, R.id.include_tv_title));
        Wait.until("the agent", () -> "LI2024".equals(Screen.text(agent, R.id.tv_code)));
        agent.findViewById(R.id.tv_submit).performClick();
        Intent next = shadowOf(agent).getNextStartedActivity();
        assertEquals(AgentListActivity.class.getName(), next.getComponent().getClassName());
        AgentListActivity users = open(AgentListActivity.class, next);
        RecyclerView list = users.findViewById(R.id.rv_agent_list);
        Screen.waitForRow(list, "小明");
        Screen.waitForRow(list, "王老师");
        Screen.waitForRow(list, "小红");
        assertTrue(Screen.find(list, "13800000001") != null);
    }
}
