/*
 * Drives the main screen's discover tab and SchoolMoreActivity against data served by Backend,
 * checking what each list shows and which activity, with which id extra, a tap starts. The first
 * test reaches the tab through CourseTabTest.courseTab, which also takes the dialog ad the main
 * screen starts, then taps the school radio button. Taps that depend on loaded data go through
 * CourseTabTest.tapUntilStarted, which taps repeatedly until a start has been recorded. Taps on
 * rows already checked to be populated read the started intent directly. The second test opens
 * SchoolMoreActivity on its own with an empty intent.
 */
package com.jaldabex.xuetianxia.ui.main.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.find.control.RankCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveCouuseListActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.school.control.controll.SchoolActivity;
import com.jaldabex.xuetianxia.ui.school.control.controll.SchoolMoreActivity;
import com.jaldabex.xuetianxia.ui.school.control.controll.SchoolMoreDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Backend;

/** The discover tab (schools, courses by category, banners, best-rated courses) and the schools of 更多. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

    @Before
    public void startBackend() throws Exception {
        // Runs before each test, so the tab's requests have a Backend to answer them.
        Backend.start();
    }

    private static void assertStarts(Class<?> screen, Intent intent) {
        // Compares by class name, because the started intent names its target only through its
        // component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void showsSchoolsCoursesByCategoryAndBanners_andOpensThem() {
        // The discover tab sits behind the school radio button of the same main screen the course
        // tab uses.
        MainActivity main = CourseTabTest.courseTab();
        Views.tap(main.findViewById(R.id.schoolRadioButton));

        // The approved schools, the most courses first
        GridView schools = main.findViewById(R.id.findGridView);
        // Waiting for the full count of 7 keeps the name check below from reading a partly filled
        // adapter.
        Wait.until("the schools", () -> schools.getAdapter() != null && schools.getAdapter().getCount() == 7);
        // Views.column reads each row's name view in adapter order, so this checks the ordering as
        // well as the set.
        assertEquals(Arrays.asList("北辰大学", "启明培训学校", "育才中学", "阳光社区学堂", "明德中学", "知行学堂", "学天下名师堂"), Views.column(schools, R.id.tv_school_list_name));
        // Row index 1 is the second school in the list above, whose id is 2.
        Intent school = CourseTabTest.tapUntilStarted(main, Views.rowAt(schools, 1));
        assertStarts(SchoolActivity.class, school);
        assertEquals(2, school.getIntExtra("school_id", 0));

        // The best-rated courses
        RecyclerView wonderful = main.findViewById(R.id.rv_wonderful);
        Wait.until("the best-rated courses", () -> wonderful.getAdapter() != null && wonderful.getAdapter().getItemCount() == 5);
        // Only the first entry is checked; the list's order beyond it is left open.
        assertEquals("初中数学：一元一次方程", Views.column(wonderful, R.id.tv_course_name).get(0));

        // A page of courses for each category that has some, the newest first
        ViewPager pages = main.findViewById(R.id.viewPager);
        // One page per category that has courses, so categories without any add no page: 2 here.
        Wait.until("the category pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        PagerAdapter adapter = pages.getAdapter();
        assertEquals("中小学", adapter.getPageTitle(0).toString());
        assertEquals("大学", adapter.getPageTitle(1).toString());
        // instantiateItem hands back the fragment the pager holds for page 0, whose view carries
        // that category's course list.
        Fragment page = (Fragment) adapter.instantiateItem(pages, 0);
        RecyclerView courses = page.getView().findViewById(R.id.rv_find_fragment);
        assertEquals(Arrays.asList("周末数学答疑直播", "高考英语直播冲刺班", "初中数学：一元一次方程"), Views.column(courses, R.id.tv_course_name));
        Views.tapRow(courses, "高考英语直播冲刺班");
        // The list was already populated by the check above, so a single tap is enough and the
        // intent is read without retrying.
        Intent live = shadowOf(main).getNextStartedActivity();
        assertStarts(LiveNewDetailActivity.class, live);
        assertEquals(4, live.getIntExtra("id", 0));

        // The banners (type 5) open the school and the course they show
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_find)).getChildAt(0);
        // The banner's pager is the first child of its container; its adapter counts the two type
        // 5 ads.
        Wait.until("the banners", () -> banner.getAdapter().getCount() == 2);
        // page() moves to the same loop of ads; for example, if the current item is 5, then 5 / 2
        // * 2 = 4, so ad 0 is item 4 and ad 1 is item 5.
        Intent college = CourseTabTest.tapUntilStarted(main, CourseTabTest.page(banner, 2, 0));
        assertStarts(SchoolActivity.class, college);
        assertEquals(1, college.getIntExtra("school_id", 0));
        Intent other = CourseTabTest.tapUntilStarted(main, CourseTabTest.page(banner, 2, 1));
        assertStarts(RecordCourseActivity.class, other);
        assertEquals(2, other.getIntExtra("id", 0));

        // 直播课堂, 精彩排行, 更多
        assertStarts(LiveCouuseListActivity.class, CourseTabTest.tapUntilStarted(main, main.findViewById(R.id.ll_live)));
        Intent rank = CourseTabTest.tapUntilStarted(main, main.findViewById(R.id.rl_wonderful_rank));
        assertStarts(RankCourseActivity.class, rank);
        // The ranking is opened on position 2, whereas the course tab's 最新排行榜 opens position 3.
        assertEquals(2, rank.getIntExtra("position", 0));
        // Searching from the banner's parent restricts the lookup to this section's 更多, since
        // findViewById returns the first view with that id in the tree.
        assertStarts(SchoolMoreActivity.class, CourseTabTest.tapUntilStarted(main, ((View) main.findViewById(R.id.banner_find).getParent()).findViewById(R.id.tv_more)));
    }

    @Test
    public void moreSchools_listsTheSchoolsOfEachCategory() {
        // An empty intent is enough: the screen loads its sections from the Backend without
        // extras.
        SchoolMoreActivity more = Robolectric.buildActivity(SchoolMoreActivity.class, new Intent()).setup().get();
        ViewGroup sections = more.findViewById(R.id.ll_sections);
        Wait.until("the sections", () -> sections.getChildCount() == 4);
        // Views.texts joins each text of a section, each followed by a newline: its title, its
        // schools, then its 更多 row.
        assertEquals("大学\n北辰大学\n更多\n", Views.texts(sections.getChildAt(0)));
        assertEquals("中学\n育才中学\n明德中学\n更多\n", Views.texts(sections.getChildAt(1)));
        assertEquals("培训机构\n启明培训学校\n学天下名师堂\n更多\n", Views.texts(sections.getChildAt(2)));
        assertEquals("公益组织\n阳光社区学堂\n知行学堂\n更多\n", Views.texts(sections.getChildAt(3)));

        // Section index 3 is the 公益组织 one, whose list holds both school rows and the 更多 row.
        RecyclerView community = sections.getChildAt(3).findViewById(R.id.rv_section);
        Views.tapRow(community, "阳光社区学堂");
        Intent school = shadowOf(more).getNextStartedActivity();
        assertStarts(SchoolActivity.class, school);
        assertEquals(5, school.getIntExtra("school_id", 0));
        Views.tapRow(community, "更多");
        Intent all = shadowOf(more).getNextStartedActivity();
        assertStarts(SchoolMoreDetailActivity.class, all);
        // 更多 opens the whole category, carrying the category's id (24) rather than a school's.
        assertEquals(24, all.getIntExtra("id", 0));
    }
}
