package com.jaldabex.xuetianxia.ui.main.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.aaa.web.HtmlActivity;
import com.jaldabex.xuetianxia.beans.CategoryMainBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.find.control.NewFreeCourseActivity;
import com.jaldabex.xuetianxia.ui.find.control.RankCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveCouuseListActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import backend.Backend;

/** The course tab (banners, categories, latest, hot and discounted courses, teachers, hot word) and where its taps lead. */
@RunWith(RobolectricTestRunner.class)
public class CourseTabTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    /** The main screen as the splash opens it, on its 课程 tab. */
    public static MainActivity courseTab() {
        MainActivity main = MainScreen.start().get();
        // The main screen opens its dialog ad (type 43) first
        Wait.until("the dialog ad", () -> shadowOf(main).peekNextStartedActivity() != null);
        shadowOf(main).getNextStartedActivity();
        Views.tap(main.findViewById(R.id.courseRadioButton));
        return main;
    }

    /** The list of a section of the course tab, once it shows this many items. */
    private static RecyclerView section(MainActivity main, int root, int list, int items) {
        Wait.until("the section's " + items + " items", () -> {
            RecyclerView shown = main.findViewById(root).findViewById(list);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() == items;
        });
        return main.findViewById(root).findViewById(list);
    }

    /** A category tile of the course tab, once the categories have come. */
    public static View tile(MainActivity main, int id) {
        Wait.until("the category tiles", () -> main.findViewById(id) != null);
        return main.findViewById(id);
    }

    /** Taps a view until the screen starts another (a tap before the data it needs has come does nothing); returns the Intent. */
    public static Intent tapUntilStarted(Activity activity, View view) {
        Wait.until("a screen started by a tap", () -> {
            Views.tap(view);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void showsTheCourseHomeAndOpensWhatIsTapped() {
        MainActivity main = courseTab();
        TextView search = main.findViewById(R.id.tv_search);
        Wait.until("the first hot word", () -> "英语".contentEquals(search.getText()));
        assertEquals("选择城市", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());

        // The newest courses, the best sellers, the discounts and the most followed teachers
        RecyclerView latest = section(main, R.id.rl_latest_root, R.id.gallery, 5);
        assertNotNull(Views.first(latest, card -> Views.find(card, "周末数学答疑直播")));
        // Three a page, the most studied first
        RecyclerView hot = section(main, R.id.rl_hot_root, R.id.gallery, 2);
        String firstPage = Views.texts(Views.rowAt(hot, 0));
        assertTrue(firstPage, firstPage.startsWith("英语口语 30 天\n"));
        Wait.until("the discounts", () -> main.findViewById(R.id.rl_selloff_container) != null
                && ((ViewGroup) main.findViewById(R.id.rl_selloff_container)).getChildCount() == 2);
        ViewGroup discounts = main.findViewById(R.id.rl_selloff_container);
        assertNotNull(Views.find(discounts.getChildAt(0), "高考英语直播冲刺班"));
        assertNotNull(Views.find(discounts.getChildAt(1), "￥29.0"));
        RecyclerView teachers = section(main, R.id.rl_teacher_root, R.id.gallery, 2);
        assertNotNull(Views.find(Views.row(teachers, "王老师"), "3门课程|0名学员"));

        // A category tile opens its courses with its children; the other tiles open their screens
        Intent category = tapUntilStarted(main, tile(main, R.id.ll_highschool_category));
        assertStarts(NewFreeCourseActivity.class, category);
        assertEquals(2, category.getIntExtra("id", 0));
        assertEquals("中小学", category.getStringExtra("name"));
        ArrayList<CategoryMainBean.ChildrenBean> children = category.getParcelableArrayListExtra("clist");
        assertEquals("小学", children.get(0).getName());
        assertEquals("初中数学", children.get(1).getName());
        assertEquals("代数", children.get(1).getChildren().get(0).getName());
        assertEquals("高中英语", children.get(2).getName());
        // 筛选 opens 小学 of the first category (中小学) with the filter shown
        Intent filter = tapUntilStarted(main, main.findViewById(R.id.rl_filter));
        assertStarts(NewFreeCourseActivity.class, filter);
        assertEquals(279, filter.getIntExtra("id", 0));
        assertTrue(filter.getBooleanExtra("initShowPopWindow", false));
        ArrayList<CategoryMainBean.ChildrenBean> first = filter.getParcelableArrayListExtra("clist");
        assertEquals("小学", first.get(0).getName());
        assertStarts(LiveCouuseListActivity.class, tapUntilStarted(main, tile(main, R.id.ll_live_category)));
        assertStarts(TeacherListActivity.class, tapUntilStarted(main, tile(main, R.id.ll_teachers_category)));
        assertStarts(HtmlActivity.class, tapUntilStarted(main, tile(main, R.id.ll_1v1_category)));

        // 最新排行榜 opens the newest ranking; a course opens its page; a banner opens what it advertises
        Intent rank = tapUntilStarted(main, main.findViewById(R.id.rl_latest_root).findViewById(R.id.tv_more));
        assertStarts(RankCourseActivity.class, rank);
        assertEquals(3, rank.getIntExtra("position", 0));
        View page = Views.row(hot, "初中数学：一元一次方程");
        Views.click(page, "初中数学：一元一次方程");
        Intent course = shadowOf(main).getNextStartedActivity();
        assertStarts(RecordCourseActivity.class, course);
        assertEquals(1, course.getIntExtra("id", 0));
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_home)).getChildAt(0);
        // The seed's three ads of the course tab (type 41): a live course, a course, and the teachers' invitation
        Intent live = tapUntilStarted(main, page(banner, 3, 0));
        assertStarts(LiveNewDetailActivity.class, live);
        assertEquals(4, live.getIntExtra("id", 0));
        Intent free = tapUntilStarted(main, page(banner, 3, 1));
        assertStarts(RecordCourseActivity.class, free);
        assertEquals(1, free.getIntExtra("id", 0));
    }

    /** The page of a (looping) banner of this many ads that shows its ad of this index. */
    public static View page(ViewPager banner, int ads, int ad) {
        banner.setCurrentItem(banner.getCurrentItem() / ads * ads + ad, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) return banner.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }
}
