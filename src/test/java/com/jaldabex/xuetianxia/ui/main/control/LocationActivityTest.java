package com.jaldabex.xuetianxia.ui.main.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** J21: picking the city of the course tab, from the cities grouped by pinyin or from the IP location. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    private static LocationActivity open(Intent intent) {
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    private static RecyclerView cities(LocationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rl_location);
        Wait.until("the cities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);
        Views.layout(list);
        return list;
    }

    @Test
    public void j21_aCityChosenFromTheListShowsOnTheCourseTab() {
        MainActivity main = CourseTabTest.courseTab();
        Intent intent = CourseTabTest.tapUntilStarted(main, main.findViewById(R.id.ll_position));
        LocationActivity location = open(intent);

        // The cities under their pinyin initials, the first eight also as hot cities
        RecyclerView list = cities(location);
        String shown = Views.texts(list);
        assertTrue(shown, shown.contains("B\n北京市\nC\n成都市\nG\n广州市\nH\n杭州市\nN\n宁波市\nS\n上海市\n深圳市\nW\n武汉市\n"));
        assertEquals(8, ((RecyclerView) location.findViewById(R.id.rv_hot)).getAdapter().getItemCount());

        // The side index scrolls to the cities of a letter
        View index = location.findViewById(R.id.side_bar);
        index.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        index.layout(0, 0, 40, 540);
        long t = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 540f * 2.5f / 27, 0));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 150);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        assertEquals("成都市", ((TextView) rows.findViewByPosition(rows.findFirstVisibleItemPosition()).findViewById(R.id.tv_name)).getText().toString());
        Views.layout(list);

        // A city chosen returns to the course tab, which shows it; the choice is kept
        Views.click(list, "深圳市");
        assertTrue(location.isFinishing());
        assertEquals(2, shadowOf(location).getResultCode());
        shadowOf(main).receiveResult(intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        assertEquals("深圳市", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("深圳市", Session.getString("location"));
    }

    @Test
    public void theCityOfTheCallersAddressIsLocated_andAnUnknownAddressAsksToRetry() {
        Intent intent = new Intent().setClassName("com.jaldabex.xuetianxia", LocationActivity.class.getName());
        LocationActivity located = open(intent);
        TextView auto = cities(located).findViewById(R.id.if_auto_position);
        Wait.until("the located city", () -> "定位 杭州市".contentEquals(auto.getText()));
        Views.tap(auto);
        assertEquals("杭州市", shadowOf(located).getResultIntent().getStringExtra("location"));

        synchronized (backend.state) {
            backend.state.table("ip_locations").clear();
        }
        LocationActivity unknown = open(intent);
        TextView retry = cities(unknown).findViewById(R.id.if_auto_position);
        Wait.until("the retry", () -> "重新定位".contentEquals(retry.getText()));
        Views.tap(retry);
        assertEquals("获取位置中...", retry.getText().toString());
        assertTrue(!unknown.isFinishing());
        Wait.until("the retry again", () -> "重新定位".contentEquals(retry.getText()));
    }
}
