package com.jaldabex.xuetianxia.ui.main.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

/** Picking the city of the course tab, from the cities grouped by pinyin or from the IP location. */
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
        return list;
    }

    @Test
    public void aCityChosenFromTheListShowsOnTheCourseTab() {
        MainActivity main = CourseTabTest.courseTab();
        Intent intent = CourseTabTest.tapUntilStarted(main, main.findViewById(R.id.ll_position));
        LocationActivity location = open(intent);

        // The cities under their pinyin initials, the first eight also as hot cities
        RecyclerView list = cities(location);
        assertEquals(8, ((RecyclerView) Views.rowAt(list, 0).findViewById(R.id.rv_hot)).getAdapter().getItemCount());
        String shown = String.join("", Views.rows(list, Views::texts));
        assertTrue(shown, shown.contains("B\n北京市\nC\n成都市\nG\n广州市\nH\n杭州市\nN\n宁波市\nS\n上海市\n深圳市\nW\n武汉市\n"));

        // The side index scrolls to the cities of a letter: a finger on its middle is on N, whose
        // first city (宁波市, after the header and four cities) comes to the top, or into view with
        // the list at its end where too few rows follow it to fill the list
        Views.rowAt(list, 0);
        Views.tap(location.findViewById(R.id.side_bar));
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(rows.findFirstVisibleItemPosition() == 5 || !list.canScrollVertically(1));
        View ningbo = rows.findViewByPosition(5);
        assertEquals("宁波市", ((TextView) ningbo.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(ningbo.getTop() >= 0 && ningbo.getBottom() <= list.getHeight());

        // A city chosen from the list (not the hot cities above it) returns to the course tab,
        // which shows it; the choice is kept
        Views.tap(Views.first(list, row -> {
            TextView name = row.findViewById(R.id.tv_name);
            return name != null && "深圳市".contentEquals(name.getText()) ? name : null;
        }));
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
        TextView auto = Views.rowAt(cities(located), 0).findViewById(R.id.if_auto_position);
        Wait.until("the located city", () -> "定位 杭州市".contentEquals(auto.getText()));
        Views.tap(auto);
        assertEquals("杭州市", shadowOf(located).getResultIntent().getStringExtra("location"));

        synchronized (backend.state) {
            backend.state.table("ip_locations").clear();
        }
        LocationActivity unknown = open(intent);
        TextView retry = Views.rowAt(cities(unknown), 0).findViewById(R.id.if_auto_position);
        Wait.until("the retry", () -> "重新定位".contentEquals(retry.getText()));
        // The server holds its answer till the finger has lifted: the screen shows the retry on its way
        synchronized (backend.state) {
            Views.tap(retry);
            assertEquals("获取位置中...", retry.getText().toString());
        }
        assertTrue(!unknown.isFinishing());
        Wait.until("the retry again", () -> "重新定位".contentEquals(retry.getText()));
    }
}
