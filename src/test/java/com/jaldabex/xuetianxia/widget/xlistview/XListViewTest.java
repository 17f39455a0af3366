package com.jaldabex.xuetianxia.widget.xlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.jaldabex.xuetianxia.Views;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Paging of the search result list: one request per page, and none once the last page is in.
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void loadsOnePageAtATimeAndStopsAfterTheLastPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        activity.setContentView(list);
        final int[] loads = new int[1];
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        // The header row comes first, so the items start at position 1.
        assertEquals("a", list.getItemAtPosition(1));
        // The last row on screen: the load-more footer.
        View footer = Views.rowAt(list, list.getCount() - 1);

        list.setPullLoadEnable(true);
        Views.tap(footer);
        Views.tap(footer);
        assertEquals(1, loads[0]);

        list.stopLoadMore();
        Views.tap(footer);
        assertEquals(2, loads[0]);

        list.stopLoadMore();
        list.setPullLoadEnable(false);
        // Once the last page is in, the footer offers nothing to tap, and scrolling down to it loads nothing.
        Views.rowAt(list, list.getCount() - 1);
        assertNull(Views.find(list, "查看更多"));
        assertEquals(0, footer.getHeight());
        assertEquals(2, loads[0]);
    }
}
