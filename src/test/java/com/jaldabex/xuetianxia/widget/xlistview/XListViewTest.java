package com.jaldabex.xuetianxia.widget.xlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.jaldabex.xuetianxia.Views;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Paging of the search result list: one request per page, and none once the last page is in;
 * a pull down from a row refreshes without opening that row.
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

    @Test
    public void aPullDownStartedOnARowRefreshesWithoutOpeningTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        activity.setContentView(list);
        final int[] refreshes = new int[1];
        final int[] clicks = new int[1];
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        list.setOnItemClickListener((parent, view, position, id) -> clicks[0]++);

        // A finger lands on row "a" and drags 600px down before it lifts.
        View row = Views.row(list, "a");
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        View window = list.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 210, MotionEvent.ACTION_UP, x, y + 600, 0));
        // The list's row click, if any, comes once the row has shown pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, refreshes[0]);
        assertEquals("item clicks", 0, clicks[0]);
    }
}
