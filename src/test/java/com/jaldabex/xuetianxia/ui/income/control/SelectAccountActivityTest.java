/*
 * Tests the bank-card side of the teacher's withdrawals: listing the cards, binding a new one
 * through BankBindActivity, and choosing one. Each test signs in as the teacher and starts the
 * selection screen from a plain Intent. It then builds the bind screen from the Intent that screen
 * recorded for a result. The bind helper types a number and a holder's name, taps bind, and checks
 * for the expected refusal toast. Each stored card is then read from backend.state under its lock,
 * to check the bank data the backend filled from the number and, in the first test, the new
 * default in user 2's profile.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import static com.jaldabex.xuetianxia.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.AccountBean;
import com.jaldabex.xuetianxia.ui.home.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The teacher's income's bank cards: the cards to withdraw to, as the withdrawal screen's bank type would open them
 * (nothing sets that type, so the screen is started with its Intent), binding a card whose bank
 * /card_info names, and choosing the default.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAccountActivityTest {

    /**
     * Kept for reading the bank_accounts table and user 2's profile under the state's lock.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * A null refusal means the input should pass the checks. No toast is checked then, and the
     * caller waits for the screen to finish instead.
     */
    private static void bind(BankBindActivity bind, String number, String name, String refusal) {
        ((EditText) bind.findViewById(R.id.et_bank_no)).setText(number);
        ((EditText) bind.findViewById(R.id.et_bank_name)).setText(name);
        // A refused tap leaves the bind screen open, so the same screen takes the next attempt.
        Views.tap(bind.findViewById(R.id.btn_bank_bind));
        if (refusal != null) toast(refusal);
    }

    @Test
    public void bindsABankCardByItsNumber_andChoosesItAsTheDefault() {
        SignIn.teacher();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAccountActivity.class);
        SelectAccountActivity select = Robolectric.buildActivity(SelectAccountActivity.class, intent).setup().get();
        RecyclerView cards = select.findViewById(R.id.rc_account_info);
        // A list without an adapter has no rows yet, so the row checks wait for one.
        Wait.until("the cards", () -> cards.getAdapter() != null);
        Screens.row(cards, "6222020200112233445");
        Screens.row(cards, "6217000010098765432");

        Views.tap(select.findViewById(R.id.include_iv_next));
        ShadowActivity.IntentForResult adding = shadowOf(select).getNextStartedActivityForResult();
        BankBindActivity bind = Robolectric.buildActivity(BankBindActivity.class, adding.intent).setup().get();
        // The refusals come in this order: an empty number, a spaced number with too few digits,
        // an empty name, then a number no bank is found for. A valid 19-digit number follows and
        // is accepted.
        bind(bind, "", "王芳", "银行卡号不能为空哦~");
        bind(bind, "6225 8812 3456", "王芳", "请输入正确的银行卡号哦~");
        bind(bind, "6225881234567890123", "", "姓名不能为空哦~");
        bind(bind, "9999881234567890123", "王芳", "请输入正确银行卡号");
        bind(bind, "6225881234567890123", "王芳", null);
        Wait.until("the bound card", bind::isFinishing);
        int id;
        synchronized (backend.state) {
            JsonObject card = backend.state.where("bank_accounts", "account_num", "6225881234567890123").get(0);
            // The type, bank code and bank name are filled in from the number alone. The card
            // belongs to user 2, who now has three cards: the two listed plus this one.
            assertEquals(2, card.get("account_type").getAsInt());
            assertEquals("CMB", card.get("account_code").getAsString());
            assertEquals("招商银行", card.get("bank_name").getAsString());
            assertEquals(2, card.get("user_id").getAsInt());
            id = card.get("id").getAsInt();
            assertEquals(3, backend.state.where("bank_accounts", "user_id", 2).size());
        }
        // Hands the bind screen's result back to the selection screen before the new card's row is
        // tapped.
        shadowOf(select).receiveResult(adding.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());

        Views.tap(Screens.row(cards, "6225881234567890123"));
        // Tapping a card ends the selection at once. It hands back the chosen AccountBean under
        // accountBean, and that id must match the stored card.
        assertTrue(select.isFinishing());
        AccountBean chosen = shadowOf(select).getResultIntent().getParcelableExtra("accountBean");
        assertEquals(id, (int) chosen.getId());
        // Polled, because the default card in user 2's profile need not be stored yet when the
        // selection screen finishes.
        Wait.until("the default card", () -> {
            synchronized (backend.state) {
                JsonObject profile = backend.state.user(2).getAsJsonObject("profile");
                return profile.has("default_bank_account") && profile.getAsJsonObject("default_bank_account").get("id").getAsInt() == id;
            }
        });
    }

    /** A 16-digit card of a bank that /card_info names binds too, in the holder's name as typed. */
    @Test
    public void a16DigitCardBinds() {
        SignIn.teacher();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAccountActivity.class);
        SelectAccountActivity select = Robolectric.buildActivity(SelectAccountActivity.class, intent).setup().get();
        // The add button starts the bind screen for a result. Its Intent is taken from
        // Robolectric's record.
        Views.tap(select.findViewById(R.id.include_iv_next));
        Intent adding = shadowOf(select).getNextStartedActivityForResult().intent;
        ActivityController<BankBindActivity> screen = Robolectric.buildActivity(BankBindActivity.class, adding).setup();
        BankBindActivity bind = screen.get();
        bind(bind, "6225881234567890", "王小芳", null);
        // The latest toast must not be the wrong-number refusal, which shows that a 16-digit
        // length passes the screen's own check.
        assertNotEquals("请输入正确的银行卡号哦~", ShadowToast.getTextOfLatestToast());
        Wait.until("the bound card", bind::isFinishing);
        // Android ends the finished screen, which leaves the event bus to the next test's screens
        screen.pause().stop().destroy();
        synchronized (backend.state) {
            JsonObject card = backend.state.where("bank_accounts", "account_num", "6225881234567890").get(0);
            assertEquals(2, card.get("user_id").getAsInt());
            assertEquals("招商银行", card.get("bank_name").getAsString());
            assertEquals("王小芳", card.get("bank_user_name").getAsString());
        }
    }
}
