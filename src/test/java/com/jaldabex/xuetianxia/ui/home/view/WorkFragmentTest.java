/*
 * Tests the recommended feed on MainActivity's home tab under Robolectric: what each part of a
 * card opens, a like signed out and signed in, and the loading of older pages on scroll. Each test
 * builds MainActivity and waits through recommended until the feed list is laid out with rows. It
 * then checks the screen and, under a lock on its state, the backend's hearts and videos tables.
 * The paging test seeds extra works before the activity is built, so the first load already sees
 * them.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import static com.jaldabex.xuetianxia.Views.tap;
import static com.jaldabex.xuetianxia.ui.home.Screens.row;
import static com.jaldabex.xuetianxia.ui.home.Screens.shown;
import static com.jaldabex.xuetianxia.ui.home.Screens.shows;
import static com.jaldabex.xuetianxia.ui.home.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherHomeActivity;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The recommended feed of the home tab (推荐, WorkFragment flag 0). */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

    private Backend backend;

    @Before
    public void seed() throws Exception {
        backend = Backend.start();
    }

    /** The home tab's recommended works, as the app opens on them. */
    private static RecyclerView recommended(MainActivity main) {
        // The list is looked up in the whole window, and again on each poll; the null check keeps
        // polling while no such list is shown, and a child count above zero means rows have been
        // laid out.
        Wait.until("the recommended works", () -> shown(main.getWindow().getDecorView(), R.id.rv_list) != null
                && ((RecyclerView) shown(main.getWindow().getDecorView(), R.id.rv_list)).getChildCount() > 0);
        return shown(main.getWindow().getDecorView(), R.id.rv_list);
    }

    @Test
    public void cardsOpenTheirPostOrAuthor_andASignedOutLikeOpensTheLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = recommended(main);

        // Newest first: 李老师's video, 小红's pictures
        tap(row(list, "每天一句英语").findViewById(R.id.iv_cover));
        assertEquals(5, started(main, VideoListDetailActivity.class).getIntExtra("id", 0));
        tap(row(list, "我的英语手抄报").findViewById(R.id.iv_cover));
        assertEquals(4, started(main, PickerDetailActivity.class).getIntExtra("id", 0));
        tap(row(list, "每天一句英语").findViewById(R.id.civ_gravatar));
        assertEquals(4, started(main, TeacherHomeActivity.class).getIntExtra("teacher_id", 0));
        tap(row(list, "我的英语手抄报").findViewById(R.id.civ_gravatar));
        assertEquals(3, started(main, StudentHomeActivity.class).getIntExtra("user_id", 0));

        tap(row(list, "每天一句英语").findViewById(R.id.ll_heart));
        // Signed out, a like starts LoginActivity with check_login set to true and writes no
        // hearts row.
        assertTrue(started(main, LoginActivity.class).getBooleanExtra("check_login", false));
        synchronized (backend.state) {
            assertTrue(backend.state.where("hearts", "vid", 5).isEmpty());
        }
    }

    @Test
    public void aSignedInLikeCountsOnTheCardAndInTheStandIn_andTakingItBackUncounts() {
        SignIn.student();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = recommended(main);
        TextView hearts = row(list, "每天一句英语").findViewById(R.id.tv_heart_num);
        // Video 5 starts at 2 hearts: a like adds a hearts row by user 1 and brings the card and
        // the videos count to 3, and a second tap removes the row and brings both back to 2.
        assertEquals("2", hearts.getText().toString());

        tap(row(list, "每天一句英语").findViewById(R.id.ll_heart));
        Wait.until("the like", () -> "3".contentEquals(hearts.getText()));
        synchronized (backend.state) {
            assertEquals(1, backend.state.where("hearts", "vid", 5).size());
            assertEquals(1, backend.state.where("hearts", "vid", 5).get(0).get("user_id").getAsInt());
            assertEquals(3, backend.state.find("videos", 5).get("hearts").getAsInt());
        }

        tap(row(list, "每天一句英语").findViewById(R.id.ll_heart));
        Wait.until("the like taken back", () -> "2".contentEquals(hearts.getText()));
        synchronized (backend.state) {
            assertTrue(backend.state.where("hearts", "vid", 5).isEmpty());
            assertEquals(2, backend.state.find("videos", 5).get("hearts").getAsInt());
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheWorksBeforeTheLastOneSeen_untilThereAreNoMore() {
        // Ten more works are inserted before the screen opens, making fifteen in all; a first page
        // of ten leaves five for the next page.
        synchronized (backend.state) {
            for (int i = 1; i <= 10; i++) {
                JsonObject v = new JsonObject();
                v.addProperty("user_id", 3);
                v.addProperty("type", 1);
                v.addProperty("title", "练习" + i);
                v.addProperty("cover", "img/video/1.png");
                JsonArray urls = new JsonArray();
                urls.add("img/video/1.png");
                v.add("urls", urls);
                v.addProperty("width", 300);
                v.addProperty("height", 300);
                v.addProperty("hearts", 0);
                backend.state.insert("videos", v);
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = recommended(main);
        // getData counts only the loaded works, whereas getItemCount also counts the adapter's
        // extra rows, such as the load-more footer.
        assertEquals(10, ((com.chad.library.adapter.base.BaseQuickAdapter<?>) list.getAdapter()).getData().size());

        // The first page ends with work 6; the next one holds the five seeded works (before 6)
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the last row makes the adapter load the next page, after which its data
        // holds all 15 works.
        Wait.until("the next page", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?>) list.getAdapter()).getData().size() == 15);
        // A second scroll brings the oldest seeded work into view.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Wait.until("the oldest work", () -> shows(list, "周末的读书笔记"));
        // Nothing before work 1: the end of the list shows
        Wait.until("the end of the list", () -> shows(list, "没有更多了"));
        // The data stays at 15 after the end shows, so reaching the end added nothing more.
        assertEquals(15, ((com.chad.library.adapter.base.BaseQuickAdapter<?>) list.getAdapter()).getData().size());
    }
}
