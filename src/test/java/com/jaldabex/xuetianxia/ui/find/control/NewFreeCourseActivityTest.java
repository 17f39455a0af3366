/*
 * Drives the category course screen, opened from the course tab's primary and secondary school
 * tile, against a backend started fresh before each test. The first test walks one screen through
 * its sort tabs, the two-level filter popup, the popup's reset and a row tap. The second test
 * empties one category's subcategories in the backend state before the tile is tapped, so the
 * screen is built from an empty list. Each list check polls until the course-name column matches
 * exactly and in order.
 */
package com.jaldabex.xuetianxia.ui.find.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.main.control.CourseTabTest;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** The courses of a category, filtered by its subcategories and by free, sorted as chosen. */
@RunWith(RobolectricTestRunner.class)
public class NewFreeCourseActivityTest {

    /**
     * Kept so the second test can edit the categories table before any screen asks for it.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * Waits until the course-name column equals the given names in the given order; an extra,
     * missing or reordered row keeps it waiting.
     */
    private static void shows(RecyclerView list, String... names) {
        List<String> want = Arrays.asList(names);
        Wait.until("the courses " + want, () -> want.equals(Views.column(list, R.id.tv_course_name)));
    }

    @Test
    public void aCategoryListsItsCoursesFilteredAndSorted() {
        // 中小学 on the course tab
        MainActivity main = CourseTabTest.courseTab();
        // The tile is tapped until the course tab starts a screen, and the activity is built from
        // that intent, so it carries the category's extras.
        Intent intent = CourseTabTest.tapUntilStarted(main, CourseTabTest.tile(main, R.id.ll_highschool_category));
        NewFreeCourseActivity activity = Robolectric.buildActivity(NewFreeCourseActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);

        // The newest first; free ones; the best selling
        shows(list, "周末数学答疑直播", "高考英语直播冲刺班", "初中数学：一元一次方程");
        // With the free choice on, only two of the three courses remain, still newest first.
        Views.tap(activity.findViewById(R.id.tv_free));
        shows(list, "初中数学：一元一次方程", "周末数学答疑直播");
        // All three courses show again, so this sort replaces the free choice rather than adding
        // to it.
        Views.tap(activity.findViewById(R.id.tv_sell));
        shows(list, "初中数学：一元一次方程", "高考英语直播冲刺班", "周末数学答疑直播");

        // The filter: a subcategory, then one of its own
        Views.tap(activity.findViewById(R.id.rl_filter));
        // The filter opens as a popup window, so it is found through the application's latest
        // popup and not through the activity's views.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView first = filter.getContentView().findViewById(R.id.rv_sort_first);
        assertEquals(Arrays.asList("全部", "小学", "初中数学", "高中英语"), Views.column(first, R.id.tv_single_text));
        // Choosing a first-level subcategory narrows the list at once, before any confirm, and
        // fills the second level with that subcategory's own children.
        Views.tapRow(first, "初中数学");
        shows(list, "初中数学：一元一次方程", "周末数学答疑直播");
        RecyclerView second = filter.getContentView().findViewById(R.id.rv_sort_second);
        assertEquals(Arrays.asList("全部", "代数", "几何"), Views.column(second, R.id.tv_single_text));
        Views.tapRow(second, "代数");
        shows(list, "初中数学：一元一次方程");
        TextView count = filter.getContentView().findViewById(R.id.tv_course_num);
        assertEquals("(1门课程)", count.getText().toString());
        // The title joins the two chosen levels with a middle dot.
        assertEquals("初中数学·代数", ((TextView) activity.findViewById(R.id.include_tv_title)).getText().toString());
        Views.tapRow(second, "几何");
        // This child has no course, so the check reads the popup's count text instead of an empty
        // list.
        Wait.until("no course", () -> "(0门课程)".contentEquals(count.getText()));
        Views.tap(filter.getContentView().findViewById(R.id.ll_reset));
        // Reset brings back all three courses, still in sales order, so the chosen sort survives a
        // reset.
        shows(list, "初中数学：一元一次方程", "高考英语直播冲刺班", "周末数学答疑直播");
        Views.tap(filter.getContentView().findViewById(R.id.ll_confirm));

        // A live course opens its live page
        Views.tapRow(list, "周末数学答疑直播");
        // The live course's row starts the live detail page with course id 5 as the int extra.
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveNewDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(5, course.getIntExtra("id", 0));
    }

    /** A category without subcategories (an empty list of them): 重置 in its filter leaves the screen as it was. */
    @Test
    public void aCategoryWithoutSubcategories_theFiltersResetKeepsTheScreen() {
        // The state is locked while its categories table is edited, as the other tests do when
        // they read it; removing every category whose pid is 5 leaves the workplace category with
        // no subcategories.
        synchronized (backend.state) {
            backend.state.table("categories").removeIf(c -> c.get("pid").getAsInt() == 5);
        }
        // 职场 on the course tab
        MainActivity main = CourseTabTest.courseTab();
        Intent intent = CourseTabTest.tapUntilStarted(main, CourseTabTest.tile(main, R.id.ll_social_category));
        // The course tab passes the subcategories as a parcelable list extra; it is checked empty
        // so the test really covers that case.
        assertTrue(intent.getParcelableArrayListExtra("clist").isEmpty());
        NewFreeCourseActivity activity = Robolectric.buildActivity(NewFreeCourseActivity.class, intent).setup().get();

        Views.tap(activity.findViewById(R.id.rl_filter));
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        // Reset on an empty subcategory list must neither finish the screen nor change its title.
        Views.tap(filter.getContentView().findViewById(R.id.ll_reset));
        assertFalse(activity.isFinishing());
        assertEquals("职场", ((TextView) activity.findViewById(R.id.include_tv_title)).getText().toString());
    }
}
