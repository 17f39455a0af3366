/*
 * Robolectric tests of topping up the balance. The top-up screen is reached from 充值 on the buy
 * screen of course 2, signed in as the student, whose balance starts at 200.0. Alipay's answer is
 * set through PayTask.setTestResultStatus before submitting. A paid top-up raises the server's
 * balance and sets the charge's pay_status to 1, while an unpaid one leaves both as they were.
 * Empty, zero and malformed amounts each get their own refusal toast.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.ui.pay.PayScreens.balance;
import static com.jaldabex.xuetianxia.ui.pay.PayScreens.rows;
import static com.jaldabex.xuetianxia.ui.pay.PayScreens.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.account.view.ChargeRecordActivity;
import com.jaldabex.xuetianxia.ui.pay.PayScreens;
import com.jaldabex.xuetianxia.ui.pay.control.BuyCourseActivity;
import com.jaldabex.xuetianxia.util.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.Backend;
import backend.State;

/** Topping up the balance from the buy screen; its records. */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void alipayUnpaidAgain() {
        // Setting null returns Alipay to its default result. Under that default a payment comes
        // back unpaid, which anUnpaidTopUpLeavesTheBalance relies on.
        PayTask.setTestResultStatus(null);
    }

    /** The top-up screen, from 充值 on the buy screen of 高等数学精讲. */
    private ChargeActivity open() {
        // Course 2 is bought as the student. The top-up screen is the one started by the tap on
        // tv_recharge.
        BuyCourseActivity buy = PayScreens.buy(backend, 2, SignIn.STUDENT, SignIn.STUDENT_PASSWORD).get();
        Views.tap(buy.findViewById(R.id.tv_recharge));
        ChargeActivity charge = PayScreens.next(buy, ChargeActivity.class).get();
        // Waits for ￥ 200.0, so every test starts from the same known balance.
        Wait.until("the balance", () -> "￥ 200.0".equals(text(charge.getWindow().getDecorView(), R.id.tv_remain)));
        return charge;
    }

    private static void topUp(ChargeActivity charge, String amount) {
        ((EditText) charge.findViewById(R.id.et_price)).setText(amount);
        Views.tap(charge.findViewById(R.id.tv_submit));
    }

    @Test
    public void aTopUpThatAlipayPaysGrowsTheBalance_andShowsInTheRecords() {
        ChargeActivity charge = open();
        Views.tap(charge.findViewById(R.id.rl_alipay));
        // The status is set after Alipay is chosen and before submitting, so this payment sees
        // 9000 and succeeds.
        PayTask.setTestResultStatus("9000");
        topUp(charge, "88");

        toast("充值成功");
        // 200.0 + 88 = 288.0, both on screen and in the server's balance for user 1.
        assertEquals("￥ 288.0", text(charge.getWindow().getDecorView(), R.id.tv_remain));
        assertEquals(288.0, balance(backend, 1), 0);
        List<JsonObject> charges = where(backend, "charges", "user_id", 1);
        // The newest charge is the last one in user 1's list. pay_status 1 means it was paid.
        assertEquals(1, charges.get(charges.size() - 1).get("pay_status").getAsInt());
        // After a second of looper time, the screen has finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(charge.isFinishing());

        // 充值记录: by month, newest first
        Views.tap(charge.findViewById(R.id.nextTextView));
        ChargeRecordActivity records = PayScreens.next(charge, ChargeRecordActivity.class).get();
        // The heading for the newest month comes from the same TimeUtil formatter the app uses.
        // The older months and amounts are fixed in the data.
        String month = TimeUtil.ConsumeSectionMMTime(State.now());
        rows((RecyclerView) records.findViewById(R.id.rv_charge), month, "+￥ 88.0", "2024年04月", "+￥ 50.0", "2024年02月", "+￥ 100.0");
    }

    @Test
    public void anUnpaidTopUpLeavesTheBalance() {
        ChargeActivity charge = open();
        Views.tap(charge.findViewById(R.id.rl_alipay));
        topUp(charge, "88");

        toast("支付失败");
        List<JsonObject> charges = where(backend, "charges", "user_id", 1);
        // The order for 88 still exists with pay_status 0, and the balance is unchanged at 200.0.
        assertEquals(88.0, charges.get(charges.size() - 1).get("total_amount").getAsDouble(), 0);
        assertEquals(0, charges.get(charges.size() - 1).get("pay_status").getAsInt());
        assertEquals(200.0, balance(backend, 1), 0);
        assertTrue(!charge.isFinishing());
    }

    @Test
    public void aRefusedAmountAfterAnUnpaidTopUpDoesNotPayTheOldOrder() {
        ChargeActivity charge = open();
        Views.tap(charge.findViewById(R.id.rl_alipay));
        topUp(charge, "88");
        toast("支付失败");

        // Alipay pays from now on: the refused amount pays nothing, the next one only itself
        PayTask.setTestResultStatus("9000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 12.345 has three decimals and is refused. Then 10 pays only its own order: 200 + 10 =
        // 210, and the 88 order stays at pay_status 0.
        topUp(charge, "12.345");
        toast("金额输入有误,请重新输入");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        topUp(charge, "10");
        toast("充值成功");
        assertEquals(210.0, balance(backend, 1), 0);
        assertTrue(where(backend, "charges", "user_id", 1).stream()
                .anyMatch(c -> c.get("total_amount").getAsDouble() == 88 && c.get("pay_status").getAsInt() == 0));
    }

    @Test
    public void anEmptyOrZeroAmountAsksForOne_aBadOneIsRefused() {
        ChargeActivity charge = open();
        // "", "." and "0" each get the same request for an amount. The toast is reset before each
        // try so the check sees only this round's toast, and a second passes between submits.
        for (String amount : new String[]{"", ".", "0"}) {
            ShadowToast.reset();
            topUp(charge, amount);
            toast("请输入充值金额");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        topUp(charge, "12.345");
        toast("金额输入有误,请重新输入");
        // None of the refused amounts creates an order, and user 1's charges number 3 at this
        // point.
        assertEquals(3, where(backend, "charges", "user_id", 1).size());
    }
}
