/*
 * Signs in as a student, waits for the Me tab's balance tile to read 200.0, taps it, and checks
 * the balance screen that opens. The screen's pager holds two record lists. Page 0 is the
 * transaction flow, which is checked against rows in the order given. Page 1 holds the top-ups and
 * is reached by switching the tab layout to its second tab.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.ui.pay.PayScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Screen;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.main.control.MeTab;
import com.jaldabex.xuetianxia.ui.pay.PayScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The balance, its flow (交易流水) and the top-ups (充值记录). */
@RunWith(RobolectricTestRunner.class)
public class MyBalanceActivityTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void theBalanceTileOpensTheBalanceItsFlowAndItsPaidTopUps() {
        SignIn.student();
        MeTab me = MainScreen.meTab(MainScreen.start().get());
        // The tile fills in from an answer that arrives later, so the tap waits until it reads
        // 200.0. That is the same total the next screen must show.
        Wait.until("the balance tile", () -> "200.0".equals(text(me.getView(), R.id.tv_first_property)));
        Views.tap(me.getView().findViewById(R.id.ll_first_property_conatiner));
        MyBalanceActivity balance = PayScreens.next(me.getActivity(), MyBalanceActivity.class).get();
        assertEquals("总额： ￥ 200.0", text(balance.getWindow().getDecorView(), R.id.tv_price_num));

        // 交易流水: every move of the balance, newest first
        ViewPager pager = balance.findViewById(R.id.vp_balance);
        // Each pager page holds its own list under the same id, so the list is looked up inside
        // the page at index 0.
        RecyclerView flow = pager.getChildAt(0).findViewById(R.id.rv_list);
        rows(flow, "+￥ 50.0", "-￥ 49.0", "购买课程《英语口语 30 天》", "+￥ 100.0");

        // 充值记录: the paid top-ups only
        Views.tab(balance.findViewById(R.id.tl_record), pager, "充值记录", 1);
        RecyclerView charges = pager.getChildAt(1).findViewById(R.id.rv_list);
        rows(charges, "2024-04-05 18:30:00", "2024-02-20 10:00:00");
        // Checking the two paid rows is not enough on its own. This third, later entry must be
        // absent from the top-ups list altogether.
        assertNull(Screen.find(charges, "2024-04-06 08:00:00"));
    }
}
