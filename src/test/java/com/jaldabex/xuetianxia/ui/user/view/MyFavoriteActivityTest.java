/*
 * Robolectric tests of 我的收藏 for 小红. Before each test the backend starts, she signs in and
 * MainActivity starts. Once 我的 shows her name, tapping rl_my_favorite starts MyFavoriteActivity,
 * which is kept in favorites. Page 0 of the pager lists the favourite courses and page 1 the liked
 * works, and list() reads either by page index. Rows are checked for their order and for the
 * screen their tap starts. The last test checks that a like given on another work's page leaves
 * the liked list as it was.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import static com.jaldabex.xuetianxia.Views.tap;
import static com.jaldabex.xuetianxia.ui.home.Screens.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Screens;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.home.view.PickerDetailActivity;
import com.jaldabex.xuetianxia.ui.home.view.VideoDetailActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import backend.Backend;

/** 我的收藏 from 我的: the courses the user favoured and the works they liked; a row opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    private MyFavoriteActivity favorites;

    /** 小红 signs in and taps 收藏 on 我的. */
    @Before
    public void openFavorites() throws Exception {
        Backend.start();
        SignIn.as("13800000003", "xh123456");
        ActivityController<MainActivity> main = MainScreen.start();
        View tab = MainScreen.meTab(main.get()).getView();
        // Waits for 小红's name, so the tap comes after 我的 has loaded for her.
        Wait.until("小红's 我的", () -> "小红".equals(((TextView) tab.findViewById(R.id.tv_name)).getText().toString()));
        tap(tab.findViewById(R.id.rl_my_favorite));
        // The screen is built from the Intent the tap started, so it has the same extras as in the
        // app.
        favorites = Robolectric.buildActivity(MyFavoriteActivity.class, Wait.started(MyFavoriteActivity.class)).setup().get();
    }

    /** The list of the tab at this place. */
    private ViewGroup list(int page, int id) {
        ViewGroup pager = favorites.findViewById(R.id.view_pager);
        // The page at this index is taken to be the pager's child at the same index. Callers pass
        // 0 for courses and 1 for works.
        return pager.getChildAt(page).findViewById(id);
    }

    @Test
    public void theFavouriteCoursesShowNewestFirstAndOpenTheirCourse() {
        assertEquals("我的收藏", ((TextView) favorites.findViewById(R.id.include_tv_title)).getText().toString());
        // Waits on the row count first, then reads the list again, because the rows fill only
        // after the server answers.
        Wait.until("two courses", () -> Views.column(list(0, R.id.rv_list), R.id.tv_course_name).size() == 2);
        ViewGroup courses = list(0, R.id.rv_list);
        // The newest favourite comes first, so 周末数学答疑直播 sits above 高等数学精讲.
        assertEquals(Arrays.asList("周末数学答疑直播", "高等数学精讲"), Views.column(courses, R.id.tv_course_name));
        assertEquals(Arrays.asList("共1节", "共4节"), Views.column(courses, R.id.tv_all_section));
        assertEquals(Arrays.asList("0人", "0人"), Views.column(courses, R.id.tv_study_num));

        tap(row((RecyclerView) courses, "周末数学答疑直播"));
        // The live course 5 opens LiveNewDetailActivity, and the recorded course 2 opens
        // RecordCourseActivity.
        assertEquals(5, Wait.started(LiveNewDetailActivity.class).getIntExtra("id", 0));
        tap(row((RecyclerView) courses, "高等数学精讲"));
        assertEquals(2, Wait.started(RecordCourseActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void theLikedWorksShowNewestLikeFirstAndOpenTheirPage() {
        Views.click(favorites.findViewById(R.id.tab_layout), "作品");
        // Runs frames so that the pager settles on page 1 before the current item and its list are
        // read.
        Views.frames(favorites.getWindow().getDecorView());
        assertEquals(1, ((ViewPager) favorites.findViewById(R.id.view_pager)).getCurrentItem());
        Wait.until("two works", () -> Views.column(list(1, R.id.rv_list), R.id.tv_title).size() == 2);
        RecyclerView works = (RecyclerView) list(1, R.id.rv_list);
        assertEquals(Arrays.asList("三分钟学会解方程", "周末的读书笔记"), Views.column(works, R.id.tv_title));
        assertEquals(Arrays.asList("小明", "小明"), Views.column(works, R.id.tv_name));

        // The cover opens each work by its kind: work 2 opens a video page and work 1 a picker
        // page.
        tap(row(works, "三分钟学会解方程").findViewById(R.id.iv_cover));
        assertEquals(2, Wait.started(VideoDetailActivity.class).getIntExtra("id", 0));
        tap(row(works, "周末的读书笔记").findViewById(R.id.iv_cover));
        assertEquals(1, Wait.started(PickerDetailActivity.class).getIntExtra("id", 0));
    }

    /** A like given on another work's page (which tells the other screens) leaves the liked works as they were, not the recommended ones. */
    @Test
    public void aLikeOnAnotherWorksPageLeavesTheLikedWorksAsTheyWere() {
        Views.click(favorites.findViewById(R.id.tab_layout), "作品");
        Views.frames(favorites.getWindow().getDecorView());
        Wait.until("two works", () -> Views.column(list(1, R.id.rv_list), R.id.tv_title).size() == 2);

        // 函数图像怎么画, as a works list's row opens it, liked there, and left
        ActivityController<VideoDetailActivity> page = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", 3)).setup();
        VideoDetailActivity video = page.get();
        Wait.until("the post", () -> "函数图像怎么画".equals(Screens.text(video, R.id.tv_title)));
        tap(video.findViewById(R.id.rl_heart));
        // The like count becomes 13 once the server answers. Wait.answered then lets any pending
        // answers finish before the page is torn down.
        Wait.until("the like", () -> "13".equals(Screens.text(video, R.id.tv_heart_num)));
        Wait.answered();
        // Pause, stop and destroy run in that order, as when the user leaves the page.
        page.pause().stop().destroy();
        // The liked list still holds exactly the same two works in the same order, and 函数图像怎么画 has
        // not been added.
        assertEquals(Arrays.asList("三分钟学会解方程", "周末的读书笔记"), Views.column(list(1, R.id.rv_list), R.id.tv_title));
    }
}
