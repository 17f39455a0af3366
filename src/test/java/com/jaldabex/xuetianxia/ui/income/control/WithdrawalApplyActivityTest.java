/*
 * Checks the withdrawal screen's guards. The screen is built from a plain Intent after the teacher
 * signs in, and the test waits until its account row is visible. The alipayChosen helper writes an
 * Alipay account as user 2's default and can overwrite one profile field; each test signs in after
 * such a change and opens a new screen. The tests cover the amount field's corrections and
 * refusals, the records screen's three status pages, the missing-account and missing-real-name
 * cases, and a WeChat sign-in without a phone. Where nothing should be withdrawn, a test ends by
 * checking that the withdrawals table holds no entry with status 0.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.login.control.PutPhoneActivity;
import com.jaldabex.xuetianxia.ui.teacher.TeacherMode;
import com.jaldabex.xuetianxia.ui.user.view.SetIdCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The checks on the withdrawal screen (as 我的收入's 立即提现 opens it): amounts, the account, real name, phone. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalApplyActivityTest {

    /**
     * Held for editing user 2's profile and reading the withdrawals table under the state's lock.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * Each call builds a new screen. The tests open one again after every sign-in so it reads the
     * current profile.
     */
    private static WithdrawalApplyActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawalApplyActivity.class);
        WithdrawalApplyActivity apply = Robolectric.buildActivity(WithdrawalApplyActivity.class, intent).setup().get();
        // Returns only once the account row is visible, so the screen handed back already has its
        // account answer.
        Wait.until("the accounts", () -> apply.findViewById(R.id.ll_with_draw_bank).getVisibility() == View.VISIBLE);
        return apply;
    }

    /** 王老师 chose an Alipay account to withdraw to before; his profile may change first. */
    private void alipayChosen(String profileField, Object value) {
        // The account and the profile's default are written under one lock, so no answer sees one
        // without the other.
        synchronized (backend.state) {
            JsonObject account = new JsonObject();
            account.addProperty("user_id", 2);
            account.addProperty("account_type", 1);
            account.addProperty("account_num", "wangfang@example.com");
            account.addProperty("account_code", "ALIPAY");
            account.addProperty("account_name", "ALIPAY");
            JsonObject profile = backend.state.user(2).getAsJsonObject("profile");
            // insert returns the stored row, with its id, and that row becomes the profile's
            // default_alipay_account.
            profile.add("default_alipay_account", backend.state.insert("bank_accounts", account));
            // The value is stored as a string, so 8000 goes in as "8000". A null profileField
            // leaves the profile unchanged.
            if (profileField != null) profile.addProperty(profileField, String.valueOf(value));
        }
    }

    /**
     * Sets the text and returns the field, so the caller can read what the screen left in it after
     * its corrections.
     */
    private static EditText amount(WithdrawalApplyActivity apply, String typed) {
        EditText field = apply.findViewById(R.id.et_can_withdraw);
        field.setText(typed);
        return field;
    }

    @Test
    public void theAmountIsCappedAt5000AndTheIncome_holdsTwoDecimals_andMustExceed50() {
        alipayChosen("income_remain", 8000);
        SignIn.teacher();
        WithdrawalApplyActivity apply = open();
        assertEquals("wangfang@example.com", text(apply.getWindow().getDecorView(), R.id.tv_withdraw_bank));
        // The amount rules, traced. With 8000 withdrawable, 9000 is cut to the 5000
        // single-withdrawal cap with a toast. 123.456 keeps two decimals, becoming 123.45. 0.5 is
        // cleared to empty, so the tap asks for an amount. 30 stays in the field, but the tap
        // refuses it as not above 50.
        assertEquals("5000", amount(apply, "9000").getText().toString());
        toast("单次最多提现5000元！");
        assertEquals("123.45", amount(apply, "123.456").getText().toString());
        assertEquals("", amount(apply, "0.5").getText().toString());
        Views.tap(apply.findViewById(R.id.btn_with_draw));
        toast("请输入提现金额");
        amount(apply, "30");
        Views.tap(apply.findViewById(R.id.btn_with_draw));
        toast("单次超过50块才能提现哦~");
        synchronized (backend.state) {
            // With income lowered to 520, typing 600 is cut to the income, 520.0, instead of to
            // the 5000 cap.
            backend.state.user(2).getAsJsonObject("profile").addProperty("income_remain", 520);
        }
        SignIn.teacher();
        assertEquals("520.0", amount(open(), "600").getText().toString());
        synchronized (backend.state) {
            // None of the refused taps created a pending withdrawal with status 0.
            assertTrue(backend.state.table("withdrawals").stream().noneMatch(w -> w.get("status").getAsInt() == 0));
        }
    }

    @Test
    public void theRecordsListEachWithdrawalUnderItsStatus() {
        alipayChosen(null, null);
        SignIn.teacher();
        WithdrawalApplyActivity apply = open();
        // A real withdrawal of 100 to the chosen Alipay account, which puts a new entry on the
        // pending page.
        amount(apply, "100");
        Views.tap(apply.findViewById(R.id.btn_with_draw));
        Wait.until("the withdrawal", apply::isFinishing);
        // A new withdrawal screen's records button starts the records screen. Wait.started
        // supplies that Intent, and WithDrawRecordActivity is built from it.
        Views.tap(open().findViewById(R.id.include_iv_next));
        WithDrawRecordActivity records = Robolectric.buildActivity(WithDrawRecordActivity.class, Wait.started(WithDrawRecordActivity.class)).setup().get();
        ViewPager pager = records.findViewById(R.id.vp_withdrawal);
        // Page 0 lists the pending withdrawals: the new Alipay one, but none of the earlier
        // bank-card ones.
        Wait.until("the pending withdrawal", () -> TeacherMode.shows(pager.getChildAt(0), "支付宝") && TeacherMode.shows(pager.getChildAt(0), "100.0"));
        assertFalse(TeacherMode.shows(pager.getChildAt(0), "中国工商银行"));
        Views.tap(records.findViewById(R.id.tv_success));
        // Page 1 is the paid page, holding the 200.0 and 140.0 withdrawals but not the new Alipay
        // one. Page 2 is the returned page, with a bank-card withdrawal and its date.
        Wait.until("the paid withdrawals", () -> TeacherMode.shows(pager.getChildAt(1), "200.0") && TeacherMode.shows(pager.getChildAt(1), "140.0"));
        assertFalse(TeacherMode.shows(pager.getChildAt(1), "支付宝"));
        Views.tap(records.findViewById(R.id.tv_fail));
        Wait.until("the returned withdrawal", () -> TeacherMode.shows(pager.getChildAt(2), "中国建设银行") && TeacherMode.shows(pager.getChildAt(2), "2024-05-03"));
    }

    @Test
    public void withoutAnAccountOrARealNameNothingIsWithdrawn() {
        SignIn.teacher();
        WithdrawalApplyActivity apply = open();
        assertEquals("请选择支付宝账号>", text(apply.getWindow().getDecorView(), R.id.tv_withdraw_bank));
        amount(apply, "100");
        // With no account chosen the screen turns 提现 off, so a finger's tap does nothing (its 选择提现账户 toast can't be reached by touch)
        assertFalse(apply.findViewById(R.id.btn_with_draw).isEnabled());
        Views.tap(apply.findViewById(R.id.btn_with_draw));
        assertFalse(apply.isFinishing());

        // An account is chosen now, but the real-name field id_card_num is emptied. The tap is
        // refused with a toast, and SetIdCardActivity is started instead.
        alipayChosen("id_card_num", "");
        SignIn.teacher();
        apply = open();
        amount(apply, "100");
        Views.tap(apply.findViewById(R.id.btn_with_draw));
        toast("请填写实名信息后,再进行体现操作~");
        assertEquals(SetIdCardActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        synchronized (backend.state) {
            assertTrue(backend.state.table("withdrawals").stream().noneMatch(w -> w.get("status").getAsInt() == 0));
        }
    }

    @Test
    public void withoutAPhoneTheAccountAsksToBindOne() throws Exception {
        // The user here signs in through WeChat from the login gate, and the test relies on this
        // account having no phone.
        SignIn.installWeChat();
        Intent gate = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("check_login", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        Views.tap(login.findViewById(R.id.ll_wechat));
        SignIn.weChatAnswers("wx-auth-0001");
        Wait.until("小刚's sign-in", login::isFinishing);
        WithdrawalApplyActivity apply = open();
        Views.tap(apply.findViewById(R.id.ll_with_draw_bank));
        // Tapping the account row starts nothing at first. Only confirming the dialog with 确定
        // starts PutPhoneActivity.
        assertNull(shadowOf(apply).getNextStartedActivity());
        Dialogs.tap("确定");
        assertEquals(PutPhoneActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
    }
}
