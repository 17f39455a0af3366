/*
 * Tests 小红's (user 3) 我的课程 screen. The open() helper first leaves an unpaid order for course 2
 * through the buy screen, then reaches NewCourseBuyActivity from the 我的 tab. The tests switch the
 * status and sort filters and check which rows the shared list shows. They also choose and pay the
 * unpaid order, check the total after select-all and a tab round trip, cancel the order, and
 * search by name. Trades and payments are checked in the backend's tables; direct edits to its
 * state hold its lock.
 */
package com.jaldabex.xuetianxia.trade.course.view;

import static com.jaldabex.xuetianxia.Screen.find;
import static com.jaldabex.xuetianxia.Views.row;
import static com.jaldabex.xuetianxia.ui.pay.PayScreens.rows;
import static com.jaldabex.xuetianxia.ui.pay.PayScreens.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Screens;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.trade.search.view.TradeSearchActivity;
import com.jaldabex.xuetianxia.ui.main.control.MeTab;
import com.jaldabex.xuetianxia.ui.pay.PayScreens;
import com.jaldabex.xuetianxia.ui.pay.control.BuyCourseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.Backend;

/** 小红's courses and orders: by status and sort, search, paying unpaid ones, cancelling one. */
@RunWith(RobolectricTestRunner.class)
public class NewCourseBuyActivityTest {

    /**
     * A new backend is started before each test.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** 小红 starts paying for 高等数学精讲 and leaves; then 我的课程 on the 我的 tab. */
    private NewCourseBuyActivity open() {
        // 小红's phone and password; course 2 is 高等数学精讲, the order later listed as 待支付.
        BuyCourseActivity buy = PayScreens.buy(backend, 2, "13800000003", "xh123456").get();
        Views.tap(buy.findViewById(R.id.backButton));
        // Confirming the exit leaves the order created but unpaid.
        Dialogs.tap("确定");
        MeTab me = MainScreen.meTab(MainScreen.start().get());
        Views.tap(me.getView().findViewById(R.id.rl_my_course));
        // The screen that 我的课程 started.
        return PayScreens.next(me.getActivity(), NewCourseBuyActivity.class).get();
    }

    private static RecyclerView tab(NewCourseBuyActivity courses, int tab) {
        // Lets a second of main-looper time pass before the tap; the returned rv_list is the same
        // view the tabs refill, so a reference kept earlier shows later tabs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.tap(courses.findViewById(tab));
        return courses.findViewById(R.id.rv_list);
    }

    @Test
    public void theOrdersByStatusAndSort_andTheUnpaidOnePaidFromTheList() {
        // 小红's time to study 初中数学 has run out
        synchronized (backend.state) {
            // Trade 3 is the 初中数学 order; an expiry in the past moves it to 已过期 and out of 交易成功.
            backend.state.find("trades", 3).addProperty("expire_at", "2024-06-30 23:59:59");
        }
        NewCourseBuyActivity courses = open();
        RecyclerView list = courses.findViewById(R.id.rv_list);
        rows(list, "高等数学精讲", "高考英语直播冲刺班", "初中数学：一元一次方程", "英语口语 30 天");
        // The count of all orders is shown with a space on each side.
        assertEquals(" 4 ", ((TextView) courses.findViewById(R.id.tv_all_num)).getText().toString());

        // The reviewed 英语口语 order leaves the 待评价 list.
        PayScreens.gone(tab(courses, R.id.rl_uncomment_container), "英语口语 30 天");
        rows(list, "高考英语直播冲刺班", "待评价");
        // 交易成功, 最近学习 first (英语口语 was studied), then 最近购买
        rows(tab(courses, R.id.rl_finish_container), "英语口语 30 天", "已评价", "高考英语直播冲刺班");
        assertNull(find(list, "初中数学：一元一次方程"));
        rows(tab(courses, R.id.tv_latest_buy_filter), "高考英语直播冲刺班", "英语口语 30 天");
        // The expired order shows only under 已过期.
        rows(tab(courses, R.id.tv_out_of_data_course), "初中数学：一元一次方程", "已过期");

        // 待支付: nothing chosen, then the unpaid order chosen and paid
        rows(tab(courses, R.id.rl_unpay_trade), "高等数学精讲", "待支付");
        // Paying with nothing chosen gives only a toast.
        Views.tap(courses.findViewById(R.id.btn_buyer_pay));
        assertEquals("请先选择要支付的课程!", ShadowToast.getTextOfLatestToast());
        Views.tap(row(list, "高等数学精讲").findViewById(R.id.if_select));
        // Choosing the 99.0 order sets the total.
        assertEquals("￥ 99.0", ((TextView) courses.findViewById(R.id.tv_num)).getText().toString());
        // A second passes before the pay button is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.tap(courses.findViewById(R.id.btn_buyer_pay));
        // The buy screen starts only after the payment is answered, so the test waits for it.
        Wait.until("the buy screen", () -> {
            Intent next = shadowOf(courses).peekNextStartedActivity();
            return next != null && BuyCourseActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent buy = shadowOf(courses).getNextStartedActivity();
        List<MyCourseBean> chosen = buy.getParcelableArrayListExtra("clist");
        assertEquals(1, chosen.size());
        // The newest payment of user 3 is the one this tap created; its id must reach
        // BuyCourseActivity.
        List<JsonObject> payments = where(backend, "payments", "user_id", 3);
        JsonObject payment = payments.get(payments.size() - 1);
        assertEquals(payment.get("id").getAsInt(), (int) ((PaymentBean1) buy.getParcelableExtra("paymentBean1")).getPayment_id());
        assertEquals(99.0, payment.get("amount").getAsDouble(), 0);
    }

    /** 全选 on 待支付, then 全部 and back: the fresh rows are unchosen and the total reads nothing. */
    @Test
    public void backOnTheUnpaidOrdersAfterChoosingAll_theTotalIsZero() {
        // Leaving 待支付 and coming back rebuilds its rows unchosen, so the total reads 0.0 even
        // after 全选.
        NewCourseBuyActivity courses = open();
        RecyclerView list = tab(courses, R.id.rl_unpay_trade);
        rows(list, "高等数学精讲", "待支付");
        Views.tap(courses.findViewById(R.id.if_all_select));
        // 全选 takes in the one unpaid order, 99.0.
        assertEquals("￥ 99.0", ((TextView) courses.findViewById(R.id.tv_num)).getText().toString());

        rows(tab(courses, R.id.rl_all_trade), "高等数学精讲", "高考英语直播冲刺班");
        PayScreens.gone(tab(courses, R.id.rl_unpay_trade), "高考英语直播冲刺班");
        rows(list, "高等数学精讲", "待支付");
        // The total is reset along with the rows.
        assertEquals("￥ 0.0", ((TextView) courses.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void cancellingAnUnpaidOrderTakesItOffTheList() {
        NewCourseBuyActivity courses = open();
        RecyclerView list = tab(courses, R.id.rl_unpay_trade);
        // Cancelling asks for confirmation first.
        Views.tap(row(list, "高等数学精讲").findViewById(R.id.cancel_order));
        Dialogs.tap("确定");
        Wait.until("the cancel", () -> "删除订单成功".equals(ShadowToast.getTextOfLatestToast()));
        PayScreens.gone(list, "高等数学精讲");
        // No trade for course 2 remains for user 3.
        for (JsonObject t : where(backend, "trades", "user_id", 3)) assertFalse(t.get("course_id").getAsInt() == 2);

        // The list is empty now, and recommends the most studied courses
        tab(courses, R.id.rl_unpay_trade);
        // The refilled 待支付 list is empty, so its no-data view shows, followed by the recommended
        // courses.
        Wait.until("the empty list", () -> courses.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        Wait.until("the recommendations", () -> courses.findViewById(R.id.ll_aixin).isShown()
                && Screens.find(courses.findViewById(R.id.gallery), "英语口语 30 天") != null);
    }

    @Test
    public void searchingTheBoughtCoursesByName() {
        NewCourseBuyActivity courses = open();
        Views.tap(courses.findViewById(R.id.include_iv_next));
        TradeSearchActivity search = PayScreens.next(courses, TradeSearchActivity.class).get();
        // An empty search is refused with a toast.
        Views.tap(search.findViewById(R.id.if_btn_search));
        assertEquals("搜索内容不能为空哦！", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_search)).setText("英语");
        // A second passes before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.tap(search.findViewById(R.id.if_btn_search));
        RecyclerView results = search.findViewById(R.id.rv_trade_list);
        rows(results, "高考英语直播冲刺班", "英语口语 30 天");
        // A name without 英语 does not match.
        assertNull(find(results, "高等数学精讲"));
    }
}
