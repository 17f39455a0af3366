package com.jaldabex.xuetianxia.ui.live.view;

import static com.jaldabex.xuetianxia.Screen.find;
import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.XIAOHONG;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.XIAOHONG_PASSWORD;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.controller;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.network;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.own;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.user.view.ChargeActivity;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.widget.LiveInputMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;

/** Gifts and tips to a live course's teacher, and the teacher's reward ranking. */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftTest {

    /**
     * Each test replaces this handle, so every test starts from fresh server state.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // The network is Wi-Fi, so the player does not stop to warn about mobile data.
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    @After
    public void close() {
        // Closing the socket and screens keeps one test's live room from hearing the next test's
        // events.
        LiveNewDetailActivityTest.closeAll();
    }

    private double profile(int userId, String field) {
        synchronized (backend.state) {
            JsonObject p = backend.state.user(userId).getAsJsonObject("profile");
            // A profile without the field reads as 0. For example, a teacher with no income yet
            // reads 0 rather than throwing.
            return p.has(field) ? p.get(field).getAsDouble() : 0;
        }
    }

    private List<JsonObject> sponsors() {
        synchronized (backend.state) {
            return backend.state.table("sponsors");
        }
    }

    /** Whether an item of a grid shows this text, the grid scrolled through. */
    private static boolean shows(GridView grid, String text) {
        // Views.first goes through the grid's items, so an item that is off screen still counts.
        return Views.first(grid, item -> find(item, text)) != null;
    }

    /** Taps the item of a grid that shows this text, once it shows. */
    private static void tap(GridView grid, String text) {
        Views.tap(Views.row(grid, text));
    }

    @Test
    public void aGiftFromThePlayersPanelIsPaidFromTheBalanceAndRanksTheGiver() {
        SignIn.as(XIAOHONG, XIAOHONG_PASSWORD);
        LiveNewDetailActivity activity = ready(backend, 4);
        Views.tap(own(activity, R.id.if_scale));
        Views.tap(controller(activity).findViewById(R.id.btn_gift));
        // The dialog fragment is added asynchronously, so its view is fetched only after the tag
        // lookup succeeds.
        Wait.until("the gift panel", () -> activity.getSupportFragmentManager().findFragmentByTag("fragment_gift_dialog") != null);
        View panel = activity.getSupportFragmentManager().findFragmentByTag("fragment_gift_dialog").getView();
        ViewPager pages = panel.findViewById(R.id.vp_g);
        // Two pages are expected, gifts on the first and tips on the second; the tests address
        // them by child index.
        Wait.until("the gifts", () -> pages.getAdapter() != null && pages.getChildCount() == 2);

        // Nothing chosen yet
        Views.tap(panel.findViewById(R.id.stv_send));
        // Sending with nothing chosen must only toast and record no sponsor row.
        toast("请选择礼物");

        // A coffee (5) for 李老师, from 小红's 30
        tap(pages.getChildAt(0).findViewById(R.id.gridview), "咖啡");
        Views.tap(panel.findViewById(R.id.stv_send));
        // Waiting for exactly one row also catches a double send.
        Wait.until("the gift", () -> sponsors().size() == 1);
        JsonObject gift = sponsors().get(0);
        assertEquals(3, gift.get("user_id").getAsInt());
        assertEquals(4, gift.get("target_id").getAsInt());
        assertEquals(2, gift.get("gift_id").getAsInt());
        // Worked numbers: the buyer starts at 30 and the coffee costs 5, so 30 − 5 = 25 remains
        // and the teacher's income becomes 5. The panel's charge label shows the same 25.
        assertEquals(25, profile(3, "account_remain"), 0.001);
        assertEquals(5, profile(4, "income_total"), 0.001);
        assertEquals("充值 : 25学币", ((TextView) panel.findViewById(R.id.tv_charge)).getText().toString());

        // A tip of 50 is more than the balance; 充值 opens the charge screen
        Views.tab(panel.findViewById(R.id.tl_gift), "打赏");
        tap(pages.getChildAt(1).findViewById(R.id.gv_reward), "50元");
        Views.tap(panel.findViewById(R.id.stv_send));
        // A 50 tip exceeds the remaining 25, so the send is refused locally and the sponsor count
        // stays at 1.
        toast("余额不足,请充值后继续");
        assertEquals(1, sponsors().size());
        Views.tap(panel.findViewById(R.id.tv_charge));
        assertEquals(ChargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The teacher's ranking
        Views.tap(panel.findViewById(R.id.tv_rank));
        Intent rankIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherRewardRankActivity.class.getName(), rankIntent.getComponent().getClassName());
        // The rank screen is built from the very intent the panel started, so the extras it reads
        // are the panel's.
        TeacherRewardRankActivity rank = Robolectric.buildActivity(TeacherRewardRankActivity.class, rankIntent).setup().get();
        Wait.until("the ranking", () -> find(rank.findViewById(R.id.rv_list), "小红") != null);
        assertEquals("李老师的打赏排行榜", ((TextView) rank.findViewById(R.id.include_tv_title)).getText().toString());
        assertNotNull(find(rank.findViewById(R.id.rv_list), "贡献：5.0元"));
        // The total of 5.0 equals the single coffee above; the refused tip adds nothing.
        assertEquals("累计 5.0元", ((TextView) rank.findViewById(R.id.tv_price)).getText().toString());
    }

    /** The player's gift panel closed with the back key before its gift list comes: the screen goes on. */
    @Test
    public void thePlayersGiftPanelClosedBeforeItsGiftsCome_theScreenGoesOn() {
        SignIn.as(XIAOHONG, XIAOHONG_PASSWORD);
        LiveNewDetailActivity activity = ready(backend, 4);
        Views.tap(own(activity, R.id.if_scale));
        synchronized (backend.state) {
            Views.tap(controller(activity).findViewById(R.id.btn_gift));
            DialogFragment panel = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_gift_dialog");
            panel.getDialog().onBackPressed();
            Wait.until("the panel closed", () -> !panel.isAdded());
        }
        // The check below runs only after the lock is released and Wait.answered returns, so a
        // late answer reaching the closed panel is covered.
        Wait.answered();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_gift_dialog"));
    }

    @Test
    public void inAReplay_theInputMenusPanelListsTheGiftHostsGiftsAndTipsAnAmount() {
        synchronized (backend.state) {
            // live_status 5 on section 22 is the state this test puts the section in to get the
            // replay's input menu.
            backend.state.find("sections", 22).addProperty("live_status", 5);
        }
        SignIn.student();
        LiveNewDetailActivity activity = ready(backend, 5);
        Views.tab(activity.findViewById(R.id.tabs), "互动");
        LiveInputMenu menu = activity.findViewById(R.id.liveInputMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        Views.tap(menu.findViewById(R.id.btn_gift));
        ViewPager pages = menu.findViewById(R.id.gift_menu_container).findViewById(R.id.vp_gift);
        Wait.until("the gifts", () -> pages.getAdapter() != null && pages.getChildCount() == 2);
        // "奖杯" sits on the first page's grid, which must have been filled from the gift host.
        assertTrue(shows(pages.getChildAt(0).findViewById(R.id.gridview), "奖杯"));

        Views.tab(menu.findViewById(R.id.tl_gift), "打赏");
        Views.tap(menu.findViewById(R.id.tv_enter_custom_price));
        EditText price = menu.findViewById(R.id.et_price);
        // 0 is not accepted as an amount: the send must toast and create no row.
        price.setText("0");
        Views.tap(menu.findViewById(R.id.stv_send));
        toast("请选择打赏金额");
        price.setText("3");
        Views.tap(menu.findViewById(R.id.stv_send));
        toast("成功打赏3");
        Wait.until("the tip", () -> sponsors().size() == 1);
        assertEquals(5, sponsors().get(0).get("target_id").getAsInt());
        assertEquals(3, sponsors().get(0).get("amount").getAsDouble(), 0.001);
        // Worked numbers: this user starts at 200 and tips 3, so 197 remains, and the receiver's
        // income rises to 863.
        assertEquals(197, profile(1, "account_remain"), 0.001);
        assertEquals(863, profile(2, "income_total"), 0.001);
    }

    /**
     * The input menu's gift panel in a replay of the free live course 5, for 小明 (200), its gifts
     * listed; the gift host is slow: its list comes after the screen is ready.
     */
    private LiveInputMenu replayPanel() {
        synchronized (backend.state) {
            backend.state.find("sections", 22).addProperty("live_status", 5);
        }
        SignIn.student();
        LiveNewDetailActivity activity;
        // Holding giftHost only while ready() runs lets the screen finish its setup; the gift list
        // is released when this block exits.
        synchronized (backend.giftHost) {
            activity = ready(backend, 5);
        }
        Views.tab(activity.findViewById(R.id.tabs), "互动");
        LiveInputMenu menu = activity.findViewById(R.id.liveInputMenu);
        Views.tap(menu.findViewById(R.id.btn_gift));
        ViewPager pages = menu.findViewById(R.id.gift_menu_container).findViewById(R.id.vp_gift);
        // Waits for the panel's two pages after the held list arrives.
        Wait.until("the gifts", () -> pages.getAdapter() != null && pages.getChildCount() == 2);
        return menu;
    }

    /** The first page's grid of the input menu's gift panel. */
    private static GridView gifts(LiveInputMenu menu) {
        return ((ViewPager) menu.findViewById(R.id.gift_menu_container).findViewById(R.id.vp_gift)).getChildAt(0).findViewById(R.id.gridview);
    }

    /** In a replay, a gift chosen in the input menu's panel is sent and paid for. */
    @Test
    public void inAReplay_aGiftChosenInTheInputMenusPanelIsSent() {
        LiveInputMenu menu = replayPanel();
        // The gift is chosen only after the slow list has shown, which replayPanel guarantees.
        tap(gifts(menu), "奖杯");
        Views.tap(menu.findViewById(R.id.stv_send));
        Wait.until("the gift", () -> sponsors().size() == 1);
        assertEquals(3, sponsors().get(0).get("gift_id").getAsInt());
        // Worked numbers: a balance of 200 becomes 180, so this gift costs 20.
        assertEquals(180, profile(1, "account_remain"), 0.001);
    }

    /** A gift the server refuses (taken off sale after the panel listed it) gives the balance back and says so. */
    @Test
    public void aGiftTheServerRefuses_leavesTheBalanceAsItWas() {
        LiveInputMenu menu = replayPanel();
        // The session's cached balance is compared before and after, since the app may change its
        // local balance before the server replies.
        float before = Session.getFloat("account_remain");
        tap(gifts(menu), "奖杯");
        synchronized (backend.state) {
            // Removing gift 3 after it is chosen makes the server refuse a gift the panel still
            // lists.
            backend.state.table("gifts").remove(backend.state.find("gifts", 3));
        }
        Views.tap(menu.findViewById(R.id.stv_send));
        // Polls until the cached balance returns exactly to its earlier value. Float equality
        // holds because the same value is restored, not recomputed.
        Wait.until("the balance back at " + before, () -> Session.getFloat("account_remain") == before);
        toast("发送失败，请稍后重试");
        // The refused gift must leave no sponsor row.
        assertTrue(sponsors().isEmpty());
    }
}
