/*
 * Tests the account binding screen, opened straight from an Intent with a type extra. Signed in as
 * a teacher, an empty account is refused, a WeChat account is bound and returned to the caller as
 * the result, and it becomes the profile's default; a second opening shows that account and
 * changes it in place. Signed in as another user, a non-phone account is refused under type 2. The
 * user profile and bank_accounts rows are read under a lock on the backend's state.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.AccountBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * The teacher's income's WeChat account, as the withdrawal screen's WeChat type would open the binding screen
 * (nothing sets that type, so it is started with its Intent): a first binding, a change of the
 * default one, and the account's and the phone's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayBindActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * Builds the screen with only the type extra, as no calling screen is involved.
     */
    private static AlipayBindActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayBindActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(AlipayBindActivity.class, intent).setup().get();
    }

    /**
     * Types the account and presses bind; the screen's checks run on that press.
     */
    private static void bind(AlipayBindActivity bind, String account) {
        ((EditText) bind.findViewById(R.id.et_ali_pay_no)).setText(account);
        Views.tap(bind.findViewById(R.id.btn_ali_pay_bind));
    }

    @Test
    public void bindsAWeChatAccountAsTheDefault_thenChangesIt() {
        SignIn.teacher();
        // With type 3 the field is labelled 微信账号, and the bound account carries the WXPAY code.
        AlipayBindActivity bind = open(3);
        assertEquals("微信账号", text(bind.getWindow().getDecorView(), R.id.tv_account));
        // An empty account is refused with a toast before the real account is bound.
        bind(bind, "");
        toast("账号不能为空哦~");
        bind(bind, "wang_wx");
        // Binding finishes the screen with an AccountBean in its result Intent; the profile's
        // default WeChat account may be written after the finish, hence the polling.
        Wait.until("the bound account", bind::isFinishing);
        AccountBean bound = shadowOf(bind).getResultIntent().getParcelableExtra("accountBean");
        assertEquals("WXPAY", bound.getAccount_code());
        Wait.until("the default WeChat account", () -> {
            synchronized (backend.state) {
                JsonObject profile = backend.state.user(2).getAsJsonObject("profile");
                return profile.has("default_wechat_account") && "wang_wx".equals(profile.getAsJsonObject("default_wechat_account").get("account_num").getAsString());
            }
        });

        SignIn.teacher();
        // The second opening fills the field with the bound account, and binding another changes
        // that same row, found by the first result's id, so only one type-3 row exists.
        AlipayBindActivity change = open(3);
        assertEquals("wang_wx", ((EditText) change.findViewById(R.id.et_ali_pay_no)).getText().toString());
        bind(change, "wang_wx_2");
        Wait.until("the changed account", change::isFinishing);
        synchronized (backend.state) {
            JsonObject account = backend.state.find("bank_accounts", bound.getId());
            assertEquals(3, account.get("account_type").getAsInt());
            assertEquals("wang_wx_2", account.get("account_num").getAsString());
            assertEquals(1, backend.state.where("bank_accounts", "account_type", 3).size());
        }
    }

    @Test
    public void aPhoneShorterThanElevenDigitsIsRefused() {
        SignIn.as("330100001x", "gy123456");
        // Type 2 checks the account as a phone number: an address is refused with a toast, the
        // screen stays open, and no bank_accounts row holds it.
        AlipayBindActivity bind = open(2);
        bind(bind, "chunmiao@example.com");
        toast("请输入正确的手机号哦~");
        assertFalse(bind.isFinishing());
        synchronized (backend.state) {
            assertEquals(0, backend.state.where("bank_accounts", "account_num", "chunmiao@example.com").size());
        }
    }
}
