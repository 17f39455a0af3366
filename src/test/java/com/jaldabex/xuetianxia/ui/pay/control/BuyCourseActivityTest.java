/*
 * Drives buying course 2 end to end in Robolectric. Each test reaches the buy screen through
 * PayScreens.buy, picks a payment method and pays. It then checks what the screen shows and what
 * changed in the backend's state: user 1's latest payments row, the trade for course 2, bills,
 * user_coupons and the profile's account_remain. A fresh Backend starts before each test. Alipay's
 * test result is cleared after each test, so a status set by one test never reaches the next.
 */
package com.jaldabex.xuetianxia.ui.pay.control;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.ui.pay.PayScreens.balance;
import static com.jaldabex.xuetianxia.ui.pay.PayScreens.shows;
import static com.jaldabex.xuetianxia.ui.pay.PayScreens.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Screen;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.pay.PayScreens;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.wxapi.WXPayEntryActivity;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import backend.Backend;

/** Paying for a course with a study card, the balance, Alipay or WeChat Pay, and the checks. */
@RunWith(RobolectricTestRunner.class)
public class BuyCourseActivityTest {

    /**
     * Replaced before every test; helpers read its state only under the state's lock, directly or
     * through PayScreens.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void alipayUnpaidAgain() {
        // The Alipay test sets PayTask's result with a static call, so null is restored here
        // whether that test passed or failed.
        PayTask.setTestResultStatus(null);
    }

    /** 小明's buy screen of 高等数学精讲 (99), once his balance shows. */
    private BuyCourseActivity open() {
        // Course 2 costs 99 and the student's balance starts at 200; the worked numbers in the
        // tests below start from these two values.
        BuyCourseActivity buy = PayScreens.buy(backend, 2, SignIn.STUDENT, SignIn.STUDENT_PASSWORD).get();
        // The balance arrives from the backend after setup, so tests wait for this exact text,
        // including the space after ￥, before tapping anything that depends on it.
        Wait.until("the balance", () -> "￥ 200.0".equals(text(buy.getWindow().getDecorView(), R.id.tv_remain)));
        return buy;
    }

    private static void pay(BuyCourseActivity buy) {
        // Idling the main looper for a second first lets pending replies and view updates from
        // earlier taps land, so the tap sees the current choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.tap(buy.findViewById(R.id.btn_buyer_pay));
    }

    /** 小明's payment of the course, and his order of it. */
    private JsonObject payment() {
        // The rows come back in stored order, so the last one is the newest attempt; with no
        // payment yet, get(-1) throws, so call this only after a pay tap.
        List<JsonObject> payments = where(backend, "payments", "user_id", 1);
        return payments.get(payments.size() - 1);
    }

    /**
     * Scans user 1's trades for the one of course 2 and returns its trade_status; -1 means no
     * trade exists. The tests expect 1 after a failed attempt and 2 once the payment is confirmed.
     */
    private int tradeStatus() {
        for (JsonObject t : where(backend, "trades", "user_id", 1)) {
            if (t.get("course_id").getAsInt() == 2) return t.get("trade_status").getAsInt();
        }
        return -1;
    }

    /** The paid screen that the buy screen opens as it closes. */
    private static Intent paid(BuyCourseActivity buy) {
        // peekNextStartedActivity leaves the intent queued while waiting, so
        // getNextStartedActivity below takes it only once it is PaySuccessActivity.
        Wait.until("the paid screen", () -> {
            Intent next = shadowOf(buy).peekNextStartedActivity();
            return next != null && PaySuccessActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent next = shadowOf(buy).getNextStartedActivity();
        // A missing courseId extra reads as the default 0, which fails this check against 2.
        assertEquals(2, next.getIntExtra("courseId", 0));
        assertTrue(buy.isFinishing());
        return next;
    }

    /**
     * The two sections register very different durations (2,000 and 600,000 ms), so a matching
     * duration shows which section is playing.
     */
    private static void playing(RecordCourseActivity course, int millis) {
        PLVideoTextureView player = course.findViewById(R.id.videoView);
        Wait.until("the video of " + millis + " ms", () -> player.isPlaying() && player.getDuration() == millis);
    }

    @Test
    public void theBalancePaysWithTheSmsCode_andThePaidCourseOpensWithItsPaidSections() {
        BuyCourseActivity buy = open();
        Views.tap(buy.findViewById(R.id.rl_select_remain));
        // The hint names the signed-in student's phone, so it also checks whose number the code
        // goes to.
        assertEquals("请输入13800000001收到的短信验证码", text(buy.getWindow().getDecorView(), R.id.tv_verify_code_tips));
        Views.tap(buy.findViewById(R.id.tv_send_checkcode));
        ((EditText) buy.findViewById(R.id.et_check_code)).setText(SignIn.smsCode(backend, SignIn.STUDENT));
        pay(buy);

        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, paid(buy)).setup().get();
        // 200 − 99 = 101: the whole price came off the balance.
        assertEquals(101.0, balance(backend, 1), 0);
        assertEquals(2, tradeStatus());
        List<JsonObject> bills = where(backend, "bills", "user_id", 1);
        assertEquals("购买课程《高等数学精讲》", bills.get(bills.size() - 1).get("detail").getAsString());
        assertEquals(99.0, bills.get(bills.size() - 1).get("amount").getAsDouble(), 0);

        // 开始学习: the free trial plays to its end, then the paid section plays
        for (int[] v : new int[][]{{7, 2_000}, {8, 600_000}}) {
            // Each pair is {section id in the file URL, duration in ms}; they are registered
            // before the course page opens, so its player reports these durations.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Config.URL_IMAGE + "video/section/" + v[0] + ".mp4"), new ShadowMediaPlayer.MediaInfo(v[1], 0));
        }
        Views.tap(success.findViewById(R.id.tv_start_learn));
        RecordCourseActivity course;
        // The course page is set up while holding the backend state's lock, as PayScreens.buy does
        // for the page it opens.
        synchronized (backend.state) {
            course = PayScreens.next(success, RecordCourseActivity.class).get();
        }
        playing(course, 2_000);
        // Together these idles move main-looper time 7 s forward, well past the 2,000 ms trial, so
        // it ends and the next section can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        playing(course, 600_000);
    }

    @Test
    public void aStudyCardLowersThePrice_theBalancePaysTheRest() {
        BuyCourseActivity buy = open();
        // The 满200 card can't pay 99: one card is offered
        assertEquals("1张可用", text(buy.getWindow().getDecorView(), R.id.tv_coupon_num));
        Views.tap(buy.findViewById(R.id.if_select_study_card));
        assertEquals("-￥30.0（已用1张）", text(buy.getWindow().getDecorView(), R.id.tv_study_card));
        // 99 − 30 = 69 is left to pay once the card is applied.
        assertEquals("￥ 69.0", text(buy.getWindow().getDecorView(), R.id.tv_real_pay));
        Views.tap(buy.findViewById(R.id.rl_select_remain));
        pay(buy);

        paid(buy);
        // Only the remaining 69 came off the balance: 200 − 69 = 131.
        assertEquals(131.0, balance(backend, 1), 0);
        assertEquals(2, tradeStatus());
        // Card 1 held exactly the 30 it gave, so it is marked status 1 with nothing left on it.
        JsonObject card = where(backend, "user_coupons", "id", 1).get(0);
        assertEquals(1, card.get("status").getAsInt());
        assertEquals(0, card.get("remain_amount").getAsDouble(), 0);
    }

    @Test
    public void alipayAnswersUnpaid_andOnceATestSetsItPaidThePaymentIsConfirmed() {
        BuyCourseActivity buy = open();
        Views.tap(buy.findViewById(R.id.rl_select_other_pay_alipay));
        pay(buy);
        // With no test status set, PayTask answers unpaid, so the payment row stays at status 0
        // and the trade at 1.
        shows(buy, "支付失败");
        assertEquals(0, payment().get("status").getAsInt());
        assertEquals(1, tradeStatus());

        // From here on, PayTask returns "9000", so the second pay tap reaches the paid screen.
        PayTask.setTestResultStatus("9000");
        pay(buy);
        paid(buy);
        assertEquals(1, payment().get("status").getAsInt());
        assertEquals(99.0, payment().get("third_paid").getAsDouble(), 0);
        // Alipay covered the full 99 as third_paid, so the balance stays at 200.
        assertEquals(200.0, balance(backend, 1), 0);
        assertEquals(2, tradeStatus());
    }

    @Test
    public void weChatPayFindsNoWeChat_thenWeChatsAnswerConfirmsThePayment() throws Exception {
        BuyCourseActivity buy = open();
        // WeChat Pay is chosen at first; WeChat isn't installed, so nothing opens and nothing is paid
        pay(buy);
        // Session's wx_pay value turning to "wx_buy" is the sign that the app got the prepay.
        // Without WeChat installed, the buy screen stays open afterwards.
        Wait.until("the prepay", () -> "wx_buy".equals(Session.getString("wx_pay")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(buy.isFinishing());
        assertEquals(0, payment().get("status").getAsInt());

        // WeChat's answer, as WeChat sends it, to the app's WXPayEntryActivity
        Application app = RuntimeEnvironment.getApplication();
        // The answer is built as WeChat sends it: a PayResp with errCode 0 in a bundle, plus a
        // token key, addressed to WXPayEntryActivity. It is sent from a package context of
        // com.tencent.mm, and the activity it starts is read from the application.
        SignIn.installWeChat();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + Config.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(app.createPackageContext("com.tencent.mm", 0), args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // WXPayEntryActivity handles the answer during setup and closes at once; the buy screen
        // then opens the paid screen.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());

        paid(buy);
        assertEquals(1, payment().get("status").getAsInt());
        assertEquals(2, tradeStatus());
    }

    @Test
    public void noMethodChosen_anEmptyShortOrWrongCode_aBalanceThatHasFallen_andLeavingAsks() {
        BuyCourseActivity buy = open();
        // WeChat chosen, then unchosen
        Views.tap(buy.findViewById(R.id.rl_select_other_pay_wechat));
        pay(buy);
        shows(buy, "请选择支付方式");

        Views.tap(buy.findViewById(R.id.rl_select_remain));
        pay(buy);
        shows(buy, "验证码不能为空哦~");
        ((EditText) buy.findViewById(R.id.et_check_code)).setText("123");
        pay(buy);
        shows(buy, "请输入正确的验证码哦~");
        ((EditText) buy.findViewById(R.id.et_check_code)).setText("000000");
        pay(buy);
        Wait.until("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, payment().get("status").getAsInt());

        // The balance falls after the screen showed 200
        synchronized (backend.state) {
            // The profile is changed under the lock: 50 is below the price of 99, though the
            // screen still shows 200.
            backend.state.user(1).getAsJsonObject("profile").addProperty("account_remain", 50.0);
        }
        pay(buy);
        Wait.until("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused payment leaves the lowered balance as it was.
        assertEquals(50.0, balance(backend, 1), 0);

        // Leaving before paying asks for confirmation first; 确定 closes the screen.
        Views.tap(buy.findViewById(R.id.backButton));
        assertNotNull(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "还未支付就离开吗？"));
        Dialogs.tap("确定");
        assertTrue(buy.isFinishing());
    }

    @Test
    public void tooLittleBalanceAsksToTopUp() {
        // 小红 has 30: the balance and WeChat together, then WeChat unchosen
        BuyCourseActivity buy = PayScreens.buy(backend, 2, "13800000003", "xh123456").get();
        Wait.until("the balance", () -> "￥ 30.0".equals(text(buy.getWindow().getDecorView(), R.id.tv_remain)));
        Views.tap(buy.findViewById(R.id.rl_select_remain));
        // 小红's 30 covers part of the price, so 99 − 30 = 69 is still to pay. Unselecting WeChat
        // then leaves nothing to pay those 69.
        assertEquals("￥ 69.0", text(buy.getWindow().getDecorView(), R.id.tv_real_pay));
        Views.tap(buy.findViewById(R.id.rl_select_other_pay_wechat));
        pay(buy);
        shows(buy, "请选择充值或第三方支付");
    }
}
