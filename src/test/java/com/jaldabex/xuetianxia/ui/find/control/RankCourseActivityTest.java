/*
 * Opens the ranking screen at its fourth tab, checks each of the four pager pages against the
 * backend's courses, then taps a row of the best-rated page. Each page's list shows its first
 * course in a head row with its own name view and the rest as ordinary rows. The helper therefore
 * checks the head name and the remaining course names separately, both in order.
 */
package com.jaldabex.xuetianxia.ui.find.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** The four rankings (free, best selling, best rated, newest), each in its own order. */
@RunWith(RobolectricTestRunner.class)
public class RankCourseActivityTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    /** Shows the ranking of this tab: its first course in the head, the others below it. */
    private static RecyclerView ranking(RankCourseActivity activity, int tab, String head, String... others) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The page is switched without smooth scrolling, so the tab's fragment is made without
        // waiting on an animation.
        pager.setCurrentItem(tab, false);
        // The fragment is taken once, outside the wait, and its view is polled below until it
        // exists.
        Fragment fragment = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        List<String> want = Arrays.asList(others);
        Wait.until("the ranking " + head + " " + want, () -> {
            // Right after a page switch the fragment's view may not exist yet; returning false
            // keeps waiting instead of failing.
            if (fragment.getView() == null) return false;
            RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
            // The head is the list's first row
            View top = list.getAdapter() == null || list.getAdapter().getItemCount() == 0 ? null : Views.rowAt(list, 0);
            TextView name = top == null ? null : top.findViewById(R.id.tv_head_name);
            if (name == null) return false;
            String shown = name.getText().toString();
            List<String> names = Views.column(list, R.id.tv_course_name);
            // Both parts must match; for the newest tab that is the head plus four names below it.
            return head.equals(shown) && want.equals(names);
        });
        return fragment.getView().findViewById(R.id.rv_list);
    }

    @Test
    public void eachRankingListsTheCoursesInItsOrder() {
        // 最新排行榜 of the course tab
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankCourseActivity.class).putExtra("position", 3);
        RankCourseActivity activity = Robolectric.buildActivity(RankCourseActivity.class, intent).setup().get();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        RecyclerView newest = ranking(activity, 3, "周末数学答疑直播", "高考英语直播冲刺班", "英语口语 30 天", "高等数学精讲", "初中数学：一元一次方程");
        // Rank numbers are two-digit and zero-padded, one per course including the head: 01 to 05
        // for five courses.
        assertEquals(Arrays.asList("01", "02", "03", "04", "05"), Views.column(newest, R.id.tv_rank_num));
        // The free ranking holds only two courses.
        ranking(activity, 0, "初中数学：一元一次方程", "周末数学答疑直播");
        ranking(activity, 1, "英语口语 30 天", "初中数学：一元一次方程", "高考英语直播冲刺班", "高等数学精讲", "周末数学答疑直播");
        RecyclerView rated = ranking(activity, 2, "初中数学：一元一次方程", "英语口语 30 天", "高等数学精讲", "高考英语直播冲刺班", "周末数学答疑直播");

        Views.tapRow(rated, "英语口语 30 天");
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordCourseActivity.class.getName(), course.getComponent().getClassName());
        // A recorded course opens the recorded course page with its id, 3, unlike the live course,
        // which opens the live page.
        assertEquals(3, course.getIntExtra("id", 0));
    }
}
