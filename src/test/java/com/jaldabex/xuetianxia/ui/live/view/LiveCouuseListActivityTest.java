package com.jaldabex.xuetianxia.ui.live.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.main.control.CourseTabTest;
import com.jaldabex.xuetianxia.ui.search.control.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.Backend;

/** The live courses, the coming ones by start, with their banners (type 30). */
@RunWith(RobolectricTestRunner.class)
public class LiveCouuseListActivityTest {

    @Before
    public void startBackend() throws Exception {
        // The returned handle is not kept, because this test reads no server state.
        Backend.start();
    }

    /**
     * A missing "id" extra reads as 0, so it fails against any real course id.
     */
    private static void assertOpens(int courseId, Intent intent) {
        assertEquals(LiveNewDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(courseId, intent.getIntExtra("id", 0));
    }

    @Test
    public void listsTheLiveCoursesAndOpensThem() {
        // The 直播 tile of the course tab opens the list with no extras
        LiveCouuseListActivity activity = Robolectric.buildActivity(LiveCouuseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveCouuseListActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_live_list);
        // The list fills asynchronously, so this polls until the names column equals the list
        // exactly, which also fixes the row order.
        Wait.until("the live courses", () -> Arrays.asList("高考英语直播冲刺班", "周末数学答疑直播").equals(Views.column(list, R.id.tv_course_name)));
        assertEquals("待直播", ((android.widget.TextView) Views.row(list, "高考英语直播冲刺班").findViewById(R.id.tv_live_status)).getText().toString());

        Views.tapRow(list, "周末数学答疑直播");
        // getNextStartedActivity removes the intent it returns, so the banner checks below see
        // only the starts their own taps cause.
        assertOpens(5, shadowOf(activity).getNextStartedActivity());

        // The banner heads the list
        ViewPager banner = (ViewPager) ((ViewGroup) Views.rowAt(list, 0).findViewById(R.id.banner_live)).getChildAt(0);
        // Paging needs more than one banner page, so this waits for the adapter's count to pass 1
        // before page(banner, 2, …) is used.
        Wait.until("the banners", () -> banner.getAdapter() != null && banner.getAdapter().getCount() > 1);
        assertOpens(5, CourseTabTest.tapUntilStarted(activity, CourseTabTest.page(banner, 2, 0)));
        assertOpens(4, CourseTabTest.tapUntilStarted(activity, CourseTabTest.page(banner, 2, 1)));

        // tapUntilStarted hands back the started intent, whose extra tells the search screen to
        // look for courses.
        Intent search = CourseTabTest.tapUntilStarted(activity, activity.findViewById(R.id.include_iv_next));
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("course", search.getStringExtra("search_type"));
    }
}
