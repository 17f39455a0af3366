/*
 * Checks the unread-notice badge across the main screen, the 我的 tab and the message list, using a
 * local backend whose message rows carry an x_status. The first test reads one notice and then all
 * of them, and follows both the server rows and the badge. The other two send JPush broadcasts by
 * hand and flush the main looper so the receivers run. They then check the badge, the stored
 * msg_num, and which activities a notification tap launches.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import static com.jaldabex.xuetianxia.Screens.row;
import static com.jaldabex.xuetianxia.Screens.tap;
import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** The notices of 我的 → 消息 → 通知, read one by one or all at once, and the unread badge; JPush's messages. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    /**
     * Set again before each test; the unread helper reads its tables directly.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** The main screen's badge on 我的 (the tab's own badge has the same id). */
    private static TextView badge(MainActivity main) {
        // Searches the parent of ll_main rather than the whole window, because the 我的 tab holds a
        // view with the same id and a window-wide lookup could find that one instead.
        return ((ViewGroup) main.findViewById(R.id.ll_main).getParent()).findViewById(R.id.tv_message_num);
    }

    /**
     * Sums x_status over the user's message rows. It locks backend.state, as the other helpers do,
     * so the read does not interleave with the backend's own updates.
     */
    private int unread(int userId) {
        synchronized (backend.state) {
            int n = 0;
            for (JsonObject m : backend.state.where("messages", "user_id", userId)) n += m.get("x_status").getAsInt();
            return n;
        }
    }

    @Test
    public void theBadgeCountsUnreadNotices_oneAndThenAllAreRead_andItClears() {
        SignIn.student();
        MainActivity main = MainScreen.start().get();
        View me = MainScreen.meTab(main).getView();
        // The badge is filled by an asynchronous request, so both its count and its visibility are
        // waited on, since either may lag.
        Wait.until("the badge", () -> "2".equals(badge(main).getText().toString()) && badge(main).getVisibility() == View.VISIBLE);
        assertEquals("2", text(me, R.id.tv_message_num));
        assertTrue(me.findViewById(R.id.iv_message_circle).getVisibility() == View.VISIBLE);

        Views.tap(me.findViewById(R.id.rl_msg));
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, Wait.started(MyMessageActivity.class)).setup().get();
        View newest = row(messages, "小红收藏了你的笔记");
        assertEquals("来自笔记", text(newest, R.id.tv_message_type));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_xstatus).getVisibility());
        assertEquals("来自课程", text(row(messages, "你购买的课程《英语口语 30 天》更新了新课节"), R.id.tv_message_type));
        assertEquals(View.GONE, row(messages, "欢迎来到学天下，开始你的学习之旅").findViewById(R.id.tv_xstatus).getVisibility());

        // Marks only this one notice read: user 1's unread count drops from 2 to 1, and the badge
        // follows.
        tap(messages, "小红收藏了你的笔记", R.id.ll_read_all);
        toast("已读");
        assertEquals(1, unread(1));
        Wait.until("the badge at 1", () -> "1".equals(badge(main).getText().toString()));

        // The title-bar action marks every notice read.
        Views.tap(messages.findViewById(R.id.include_iv_next));
        toast("全部已读");
        assertEquals(0, unread(1));
        // User 3's unread notice is left alone, so marking all read only touches the signed-in
        // user, id 1.
        assertEquals(1, unread(3));
        // With nothing unread the badge is hidden rather than showing 0.
        assertEquals(View.GONE, badge(main).getVisibility());
        assertEquals(View.GONE, row(messages, "你购买的课程《英语口语 30 天》更新了新课节").findViewById(R.id.tv_xstatus).getVisibility());
    }

    @Test
    public void jPushsNoticeCountSetsTheBadge_andOpeningItsNotificationOpensTheMessages() {
        SignIn.student();
        MainActivity main = MainScreen.start().get();
        // msg_count gives per-type counts, 1 of type 1 and 2 of type 3, whose sum is the 3 the
        // badge must show.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.CONTENT_TYPE", "notify")
                .putExtra("cn.jpush.android.EXTRA", "{\"msg_count\":[{\"type\":1,\"number\":1},{\"type\":3,\"number\":2}]}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // sendBroadcast only queues the delivery; idling the main looper runs the receivers before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", badge(main).getText().toString());
        assertEquals(View.VISIBLE, badge(main).getVisibility());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(RuntimeEnvironment.getApplication().getPackageName()).putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> opened = new ArrayList<>();
        // Drains every activity the app started, recording each one's short class name and any
        // flag extra, because the notification tap starts more than one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(i.getComponent().getShortClassName() + (i.hasExtra("flag") ? " " + i.getIntExtra("flag", 0) : ""));
        }
        // containsAll rather than equality, so extra starts or their order do not matter; the
        // message list must come with flag 1.
        assertTrue(opened.toString(), opened.containsAll(Arrays.asList(".ui.main.control.MainActivity", ".ui.account.view.MyMessageActivity 1")));
    }

    /** JPush's "payment_success" and "notify" messages without a notice count leave the count and the badge as they were. */
    @Test
    public void jPushsMessagesWithoutACount_leaveTheBadgeAsItWas() {
        SignIn.student();
        MainActivity main = MainScreen.start().get();
        MainScreen.meTab(main);
        // Waits for the server's count of 2 first, so the later check compares against a settled
        // value.
        Wait.until("the badge", () -> "2".equals(badge(main).getText().toString()));
        for (String type : new String[]{"payment_success", "notify"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                    .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                    .putExtra("cn.jpush.android.CONTENT_TYPE", type).putExtra("cn.jpush.android.EXTRA", "{}"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The session's msg_num is still the server's 2, so neither message type rewrote it.
        assertEquals(2, Session.getInt("msg_num"));
        assertEquals("2", badge(main).getText().toString());
    }
}
