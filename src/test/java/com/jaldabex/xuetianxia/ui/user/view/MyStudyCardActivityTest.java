/*
 * Drives the study-card screen end to end under Robolectric. A signed-in student's 我的 tab first
 * waits until its second tile reads two cards, and tapping that tile starts MyStudyCardActivity.
 * Each of the ViewPager's three pages (unused, used, expired) is then read through the tab strip,
 * and the rows helper checks the texts each list shows. Finally, tapping a card on the unused page
 * must start RankCourseActivity.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import static com.jaldabex.xuetianxia.Screen.find;
import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.ui.pay.PayScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.find.control.RankCourseActivity;
import com.jaldabex.xuetianxia.ui.main.control.MeTab;
import com.jaldabex.xuetianxia.ui.pay.PayScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The study cards, unused, used and expired as the stand-in classifies them by use and date. */
@RunWith(RobolectricTestRunner.class)
public class MyStudyCardActivityTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void theCardTileOpensTheUnusedUsedAndExpiredCards_aCardOpensTheCourses() {
        SignIn.student();
        MeTab me = MainScreen.meTab(MainScreen.start().get());
        // The count arrives after the tab is created, so the test polls for 2张 instead of
        // asserting at once. It only taps once the cards are known to be loaded.
        Wait.until("the card tile", () -> "2张".equals(text(me.getView(), R.id.tv_second_property)));
        Views.tap(me.getView().findViewById(R.id.ll_second_property_conatiner));
        MyStudyCardActivity cards = PayScreens.next(me.getActivity(), MyStudyCardActivity.class).get();

        ViewPager pager = cards.findViewById(R.id.vp_balance);
        // Pages are read by child index 0, 1 and 2, which relies on the pager keeping all three
        // pages attached in tab order.
        RecyclerView unused = pager.getChildAt(0).findViewById(R.id.rv_list);
        rows(unused, "新人学习卡", "无门槛学习卡", "满减学习卡", "满200使用");
        // The winter card must appear only on the expired page, so its absence here checks that
        // the split by date holds.
        assertNull(find(unused, "冬季学习卡"));
        Views.tab(cards.findViewById(R.id.tl_record), pager, "已使用", 1);
        RecyclerView used = pager.getChildAt(1).findViewById(R.id.rv_list);
        rows(used, "新人学习卡", "节日学习卡");
        Views.tab(cards.findViewById(R.id.tl_record), pager, "已过期", 2);
        RecyclerView expired = pager.getChildAt(2).findViewById(R.id.rv_list);
        rows(expired, "冬季学习卡", "已过期", "满减学习卡", "满100使用");

        // 立即使用: the card of the 未使用 tab opens the courses
        Views.tab(cards.findViewById(R.id.tl_record), pager, "未使用", 0);
        // The tap goes to the row's rl_item child rather than the row root returned by Views.row.
        Views.tap(Views.row(unused, "新人学习卡").findViewById(R.id.rl_item));
        Intent rank = shadowOf(cards).getNextStartedActivity();
        assertEquals(RankCourseActivity.class.getName(), rank.getComponent().getClassName());
    }
}
