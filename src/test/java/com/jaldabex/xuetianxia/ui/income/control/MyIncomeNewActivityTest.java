/*
 * Walks the teacher's income screen end to end against a freshly started backend. It opens the
 * screen from the teacher's tile, reads its two record pages, binds an Alipay account from the
 * withdrawal screen, and withdraws 100. Robolectric only records started Intents, so each child
 * screen is built from the Intent its parent recorded, and its result is handed back by hand with
 * receiveResult. The backend's state is read under its lock to check the stored account, the
 * default account in user 2's profile and the pending withdrawal.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.teacher.TeacherMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** The teacher's income: its records, binding an Alipay account and a withdrawal within the limits. */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeNewActivityTest {

    /**
     * Held so the test can read backend.state under its lock.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * Moves the balance pager to the given page without animation and returns the child view at
     * that index. Page 0 holds the income records and page 1 the withdrawals.
     */
    private static View page(MyIncomeNewActivity income, int index) {
        ViewPager pager = income.findViewById(R.id.vp_balance);
        pager.setCurrentItem(index, false);
        return pager.getChildAt(index);
    }

    @Test
    public void incomeAndRecords_bindAlipay_withdrawLowersTheWithdrawableIncome() {
        // TeacherMode.open().tap yields the Intent the teacher's income tile starts, and the
        // income screen is then built from it.
        Intent opened = TeacherMode.open().tap(R.id.ll_first_property_conatiner, MyIncomeNewActivity.class);
        ActivityController<MyIncomeNewActivity> controller = Robolectric.buildActivity(MyIncomeNewActivity.class, opened).setup();
        MyIncomeNewActivity income = controller.get();
        // The withdrawable figure is shown at once, before the record waits. The withdrawal of 100
        // later lowers this 520.0 to 420.0.
        assertEquals("可提现金额： ￥ 520.0", text(income.getWindow().getDecorView(), R.id.tv_price_num));
        Wait.until("the income records", () -> TeacherMode.shows(page(income, 0), "《高等数学精讲》4月课程收入") && TeacherMode.shows(page(income, 0), "+￥ 30.0"));
        Wait.until("the withdrawals", () -> TeacherMode.shows(page(income, 1), "提现- 中国工商银行") && TeacherMode.shows(page(income, 1), "-￥ 140.0"));

        Views.tap(income.findViewById(R.id.tv_submit));
        // Started for a result, and the figure on the income screen changes only once that result
        // is handed back further down.
        Intent applying = shadowOf(income).getNextStartedActivityForResult().intent;
        WithdrawalApplyActivity apply = Robolectric.buildActivity(WithdrawalApplyActivity.class, applying).setup().get();
        assertEquals("请选择支付宝账号>", text(apply.getWindow().getDecorView(), R.id.tv_withdraw_bank));
        // The account row becomes visible only once the accounts arrive, so the tap waits for
        // that.
        Wait.until("the accounts", () -> apply.findViewById(R.id.ll_with_draw_bank).getVisibility() == View.VISIBLE);
        Views.tap(apply.findViewById(R.id.ll_with_draw_bank));
        org.robolectric.shadows.ShadowActivity.IntentForResult binding = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(AlipayBindActivity.class.getName(), binding.intent.getComponent().getClassName());
        AlipayBindActivity bind = Robolectric.buildActivity(AlipayBindActivity.class, binding.intent).setup().get();
        // The bind screen shows the signed-in teacher's phone number, checked here before an
        // account is typed.
        assertEquals("13800000002", text(bind.getWindow().getDecorView(), R.id.tv_ali_pay_phone));
        ((EditText) bind.findViewById(R.id.et_ali_pay_no)).setText("wangfang@example.com");
        Views.tap(bind.findViewById(R.id.btn_ali_pay_bind));
        Wait.until("the bound account", bind::isFinishing);
        // The new account's id is needed both for the default-account wait and to find the
        // withdrawal by its bank_account_id.
        int alipay;
        synchronized (backend.state) {
            JsonObject account = backend.state.where("bank_accounts", "account_num", "wangfang@example.com").get(0);
            assertEquals(1, account.get("account_type").getAsInt());
            assertEquals("ALIPAY", account.get("account_code").getAsString());
            alipay = account.get("id").getAsInt();
        }
        // Polled, because the profile's default account need not be set yet when the bind screen
        // finishes.
        Wait.until("the default Alipay account", () -> {
            synchronized (backend.state) {
                JsonObject profile = backend.state.user(2).getAsJsonObject("profile");
                return profile.has("default_alipay_account") && profile.getAsJsonObject("default_alipay_account").get("id").getAsInt() == alipay;
            }
        });
        // Hands the bind screen's result back by hand. Before this, the withdrawal screen still
        // shows the prompt to choose an Alipay account.
        shadowOf(apply).receiveResult(binding.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("wangfang@example.com", text(apply.getWindow().getDecorView(), R.id.tv_withdraw_bank));

        ((EditText) apply.findViewById(R.id.et_can_withdraw)).setText("100");
        Views.tap(apply.findViewById(R.id.btn_with_draw));
        Wait.until("the withdrawal", apply::isFinishing);
        toast("提现申请已提交");
        synchronized (backend.state) {
            JsonObject w = backend.state.where("withdrawals", "bank_account_id", alipay).get(0);
            assertEquals(100, w.get("amount").getAsInt());
            assertEquals(0, w.get("status").getAsInt());
            // income_remain drops at once from 520 to 420, although the withdrawal stays pending
            // at status 0.
            assertEquals(420, backend.state.user(2).getAsJsonObject("profile").get("income_remain").getAsInt());
        }
        // The income screen's figure changes only after it receives the withdrawal screen's
        // result.
        shadowOf(income).receiveResult(applying, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        assertEquals("可提现金额： ￥ 420.0", text(income.getWindow().getDecorView(), R.id.tv_price_num));
        // Cycling the lifecycle through restart has the screen load its records again, so the new
        // withdrawal appears on page 1.
        controller.pause().stop().restart().start().resume();
        Wait.until("the new withdrawal in the records", () -> TeacherMode.shows(page(income, 1), "提现- 支付宝") && TeacherMode.shows(page(income, 1), "-￥ 100.0"));
        // The Alipay withdrawal must appear only among the withdrawals, never on the income page,
        // and the earlier 200.0 withdrawal must still be listed.
        assertFalse(TeacherMode.shows(page(income, 0), "支付宝"));
        assertTrue(TeacherMode.shows(page(income, 1), "-￥ 200.0"));
    }
}
