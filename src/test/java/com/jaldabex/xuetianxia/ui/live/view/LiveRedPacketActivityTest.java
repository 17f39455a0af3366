/*
 * Tests sending and grabbing live-room red packets against the in-process Backend, whose state the
 * tests read directly to check stored rows and balances. packetScreen opens the sending screen for
 * course 4, type fills its fields, and grab opens a packet from a bare host activity through
 * RedPacketDialog and returns the detail screen that opening starts. Each test signs a seeded user
 * in first, because the screens act for whoever is in the Session. The first test switches users
 * between steps, so one packet is sent by one account and grabbed by two.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import static com.jaldabex.xuetianxia.Screen.find;
import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.XIAOHONG;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.XIAOHONG_PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.user.view.ChargeActivity;
import com.jaldabex.xuetianxia.widget.RedPacketDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Backend;

/**
 * Red packets in a live room. Nothing in the app starts these screens:
 * LiveRedPacketActivity is started with the Intent its code reads, and RedPacketDialog as its chat
 * row builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRedPacketActivityTest {

    /**
     * Started fresh before each test; balance and rows read its state.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * The course_id extra is the room the packet goes to; the first test checks that the stored
     * packet's target_id is 4.
     */
    private static LiveRedPacketActivity packetScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRedPacketActivity.class).putExtra("course_id", "4");
        return Robolectric.buildActivity(LiveRedPacketActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads account_remain from the user's profile as the backend holds it, locking backend.state
     * as every read of it in these tests does.
     */
    private double balance(int userId) {
        synchronized (backend.state) {
            return backend.state.user(userId).getAsJsonObject("profile").get("account_remain").getAsDouble();
        }
    }

    /**
     * Returns the table's rows as the backend holds them; callers read it only after the app's
     * request has ended, such as after waiting for the screen to finish.
     */
    private List<JsonObject> rows(String table) {
        synchronized (backend.state) {
            return backend.state.table(table);
        }
    }

    /** The signed-in user opens the red packet in the room's chat, and its detail screen opens. */
    private static RedPackageDescActivity grab(int redId) {
        // A plain activity hosts the dialog, so the detail screen it starts is caught from this
        // activity's shadow rather than launched.
        Activity room = Robolectric.setupActivity(Activity.class);
        RedPacketDialog dialog = new RedPacketDialog(room, 0, redId, "小明", "img/avatar/1.png", "恭喜发财,大吉大利", 2);
        dialog.show();
        Views.tap(dialog.findViewById(R.id.iv_open));
        toast("抢红包成功");
        // The detail screen's start can come after the toast, so the test waits until the host's
        // shadow has a started activity before taking it.
        Wait.until("the red packet's detail", () -> shadowOf(room).peekNextStartedActivity() != null);
        Intent desc = shadowOf(room).getNextStartedActivity();
        assertEquals(RedPackageDescActivity.class.getName(), desc.getComponent().getClassName());
        // The started Intent carries what the detail screen shows, so building from it gives the
        // screen as the app would open it.
        return Robolectric.buildActivity(RedPackageDescActivity.class, desc).setup().get();
    }

    @Test
    public void aRedPacketIsPaidFromTheBalance_grabbedByTwoUsers_andItsDetailListsWhoGotWhat() {
        SignIn.student();
        LiveRedPacketActivity send = packetScreen();
        type(send, R.id.et_packet_num, "2");
        type(send, R.id.et_packet_price, "10");
        // In this mode the price field is the packet's total: 2 packets for 10 show 10.0 as the
        // whole, not 20.
        assertEquals("10.0", text(send, R.id.tv_all_price));
        Views.tap(send.findViewById(R.id.btn_send_money));
        Wait.until("the red packet sent", send::isFinishing);
        assertTrue(shadowOf(send).getResultIntent().getBooleanExtra("postsuccess", false));
        JsonObject packet = rows("red_packets").get(0);
        assertEquals(4, packet.get("target_id").getAsInt());
        assertEquals("恭喜发财,大吉大利", packet.get("content").getAsString());
        // The student starts with 200 (the second test checks that nothing is taken from it), so
        // paying 10 leaves 190.
        assertEquals(190, balance(1), 0.001);

        SignIn.as(XIAOHONG, XIAOHONG_PASSWORD);
        RedPackageDescActivity mine = grab(packet.get("id").getAsInt());
        // Opening deals 小红 a random share; each of the two shares must be at least 0.01, so hers
        // lies between 0.01 and 10 − 0.01 = 9.99.
        double got = rows("red_packet_grabs").get(0).get("amount").getAsDouble();
        assertTrue(got >= 0.01 && got <= 9.99);
        // User 3 is the grabbing account here; the share is added to its seeded 30.
        assertEquals(30 + got, balance(3), 0.001);
        assertEquals("小明", text(mine, R.id.tv_name));
        // The detail prints amounts as floats, so the expected text is built the same way: a share
        // of 3.27 shows as 3.27 and the total as 10.0.
        assertEquals(Float.toString((float) got), text(mine, R.id.tv_price));
        assertEquals("已领取1/2个，共" + (float) got + "/10.0元", text(mine, R.id.tv_open_desc));

        // The sender takes the rest: the detail lists both
        SignIn.student();
        RedPackageDescActivity last = grab(packet.get("id").getAsInt());
        // The sender gets the remainder: with 小红's share at 3.27 the student ends at 190 + 6.73 =
        // 196.73.
        assertEquals(190 + 10 - got, balance(1), 0.001);
        assertEquals("已领取2/2个，共10.0/10.0元", text(last, R.id.tv_open_desc));
        RecyclerView list = last.findViewById(R.id.rv_red);
        // Each row is searched for separately, so the list may show them in any order.
        assertNotNull(Views.first(list, row -> find(row, "小红")));
        assertNotNull(Views.first(list, row -> find(row, (float) got + "元")));
        assertNotNull(Views.first(list, row -> find(row, (float) (10 - got) + "元")));

        // None is left for a third
        SignIn.teacher();
        // The toast and the two checks below show the teacher got nothing: the grabs table stays
        // at two rows and the balance at 50.
        RedPacketDialog late = new RedPacketDialog(Robolectric.setupActivity(Activity.class), 0, packet.get("id").getAsInt(), "小明", "", "", 2);
        late.show();
        Views.tap(late.findViewById(R.id.iv_open));
        toast("手慢了,红包派完了");
        assertEquals(2, rows("red_packet_grabs").size());
        assertEquals(50, balance(2), 0.001);
    }

    @Test
    public void theAmountsAreCheckedBeforeAnythingIsPaid() {
        SignIn.student();
        LiveRedPacketActivity send = packetScreen();
        View sendButton = send.findViewById(R.id.btn_send_money);

        // Values are checked as they are typed: 101 packets is over the cap of 100, and the button
        // stays off even once a price is given.
        type(send, R.id.et_packet_num, "101");
        toast("不能超过100个");
        type(send, R.id.et_packet_price, "10");
        assertFalse(sendButton.isEnabled());

        type(send, R.id.et_packet_num, "10");
        // 2500 over 10 packets is 250 each, above the 200 limit for one packet.
        type(send, R.id.et_packet_price, "2500");
        toast("单个红包金额不可超过200元");
        assertFalse(sendButton.isEnabled());

        // 0.05 over 10 packets is 0.005 each; the button is not kept off, but the tap is refused
        // as under 0.01.
        type(send, R.id.et_packet_price, "0.05");
        Views.tap(sendButton);
        toast("每个红包单价不能少于0.01");

        // 300 over 10 is 30 each, a valid split but more than the 200 balance, so the tap is
        // refused and the charge button leads to ChargeActivity.
        type(send, R.id.et_packet_price, "300");
        assertTrue(sendButton.isEnabled());
        Views.tap(sendButton);
        toast("余额不足,请充值后重新操作");
        Views.tap(send.findViewById(R.id.btn_charge));
        assertEquals(ChargeActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());

        // None of the refusals reached the backend: no packet row, and the balance untouched.
        assertTrue(rows("red_packets").isEmpty());
        assertEquals(200, balance(1), 0.001);
    }

    /** A lone "." typed as a normal red packet's price is no amount: the send button stays off. */
    @Test
    public void aNormalRedPacketPricedAtALoneDot_cannotBeSent() {
        SignIn.student();
        LiveRedPacketActivity send = packetScreen();
        // btn_type switches to the normal red packet, whose price field is per packet rather than
        // a total.
        Views.tap(send.findViewById(R.id.btn_type));
        type(send, R.id.et_packet_num, "2");
        // A lone dot is no number; the test expects the button off rather than an error.
        type(send, R.id.et_packet_single_price, ".");
        assertFalse(send.findViewById(R.id.btn_send_money).isEnabled());
    }
}
