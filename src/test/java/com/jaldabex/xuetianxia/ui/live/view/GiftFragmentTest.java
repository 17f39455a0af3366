/*
 * Builds a GiftFragment from ten gifts passed in its arguments, attaches it to a bare activity,
 * and checks how it pages the gifts and reports taps. The gifts split eight to a page across two
 * ViewPager pages. A tap on a grid item reports that gift through the registered listener, and it
 * also clears the selection on the other page.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.beans.GiftBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftFragmentTest {

    @Test
    public void showsTheGiftsEightAPageAndReportsTheOneTappedAsTheOnlySelected() {
        ArrayList<GiftBean> gifts = new ArrayList<>();
        // Ids, names and amounts run 1 to 10, so at eight per page the second page holds gift9 and
        // gift10 at positions 0 and 1.
        for (int i = 1; i <= 10; i++) {
            GiftBean gift = new GiftBean();
            gift.setId(i);
            gift.setName("gift" + i);
            gift.setAmount(i);
            gifts.add(gift);
        }
        Bundle args = new Bundle();
        // The fragment reads its gift list from the "gList" key, so the list must be put there
        // before setArguments.
        args.putParcelableArrayList("gList", gifts);
        GiftFragment fragment = new GiftFragment();
        fragment.setArguments(args);
        final List<GiftBean> tapped = new ArrayList<>();
        fragment.registGift(new GiftFragment.LiveGiftMenuListener() {
            @Override
            public void clickGiftItem(GiftBean gift) {
                tapped.add(gift);
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // commitNow attaches the view, and idling the main looper lets the pager lay out its pages
        // before their children are read.
        ShadowLooper.idleMainLooper();

        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.vp_gift);
        assertEquals(2, pager.getAdapter().getCount());
        GridView first = (GridView) pager.getChildAt(0).findViewById(R.id.gridview);
        GridView second = (GridView) pager.getChildAt(1).findViewById(R.id.gridview);
        assertEquals(8, first.getChildCount());
        // The second grid's count comes from its adapter: ten gifts less the eight on page one
        // leaves 2.
        assertEquals(2, second.getAdapter().getCount());
        assertEquals("gift9", ((TextView) second.getChildAt(0).findViewById(R.id.tv_gift_name)).getText().toString());

        // Index 2 on page one is gift3 and index 1 on page two is gift10, which is the order the
        // listener must record them in.
        Views.tap(first.getChildAt(2));
        pager.setCurrentItem(1, false);
        Views.tap(second.getChildAt(1));

        assertEquals(2, tapped.size());
        assertEquals("gift3", tapped.get(0).getName());
        assertEquals("gift10", tapped.get(1).getName());
        // After the second tap only gift10's item is selected, so the selection spans both pages
        // rather than each grid on its own.
        assertFalse(first.getChildAt(2).findViewById(R.id.ll_item).isSelected());
        assertTrue(second.getChildAt(1).findViewById(R.id.ll_item).isSelected());
    }
}
