/*
 * Robolectric tests of the school screens reached from the 我的 tab: a student's list of followed
 * schools, and a teacher's counts, status lists, help page and index of all schools. Each test
 * gets a Backend started in @Before and signs in. It then reaches each screen through tapMySchools
 * or a tap, and builds it with open, which first checks that the Intent targets the expected
 * class. Screens are handed on only as Intents read back from Robolectric's shadow of the Activity
 * that started them, and later answers are awaited with Wait.until.
 */
package com.jaldabex.xuetianxia.ui.school.control.controll;

import static com.jaldabex.xuetianxia.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Screen;
import com.jaldabex.xuetianxia.Screens;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.login.control.Response404Activity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.widget.pullrefreshgridview.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;

/** The schools a student follows and a teacher's schools, both from 我的 (MeTab llUserSchool). */
@RunWith(RobolectricTestRunner.class)
public class MySchoolsTest {

    /**
     * Set anew before every test; open() synchronizes on its state while a screen is built.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Opens 我的, in the teacher's role when asked, and taps the schools tile: the screen that it starts. */
    private static Intent tapMySchools(boolean asTeacher) {
        MainActivity main = MainScreen.start().get();
        MainScreen.meTab(main);
        // Switching the role first is what makes the tile start UserSchoolActivity instead of
        // SchoolStudentActivity, as the open() calls in the tests check.
        if (asTeacher) Views.tap(main.findViewById(R.id.ll_change_role));
        Views.tap(main.findViewById(R.id.ll_user_school));
        // Robolectric removes the Intent from the shadow's queue, so each started screen can be
        // read only once.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Builds the screen of this Intent; the stand-in answers after its first layout, as on a phone. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A wrong tap fails here with both class names, before any Activity is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        synchronized (backend.state) {
            // setup() takes the screen through create, start, resume and its first layout while
            // the monitor of backend.state is held.
            return Robolectric.buildActivity(screen, intent).setup().get();
        }
    }

    /** Taps the grid's item that shows this school, waiting for it first. */
    private static void tapSchool(Activity screen, String name) {
        // getRefreshableView unwraps the pull-to-refresh wrapper to the GridView that holds the
        // items.
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.ptr_grid_school)).getRefreshableView();
        // A one-element array lets the lambda hand the found row out, since a lambda can only
        // capture effectively final locals.
        View[] item = new View[1];
        // Views.first tries the grid's rows in turn and keeps the first one in which Screen.find
        // locates the name, so the wait ends as soon as that item has loaded.
        Wait.until("the school " + name, () -> (item[0] = Views.first(grid, row -> Screen.find(row, name) != null ? row : null)) != null);
        Views.tap(item[0]);
    }

    @Test
    public void theSchoolsAStudentFollowsOpenTheirPagesOrThe404Page() {
        SignIn.as("13800000003", "xh123456");
        // 小红 follows 北辰大学 on its page, beside the two schools she followed before
        Intent page = new Intent(RuntimeEnvironment.getApplication(), SchoolActivity.class).putExtra("school_id", 1);
        SchoolActivity school = open(SchoolActivity.class, page);
        // 关注 on the button means the page has loaded and the school is not followed yet, so the
        // tap below adds a follow rather than removing one.
        Wait.until("the school", () -> "关注".equals(Screens.text(school, R.id.tv_follow)));
        Views.tap(school.findViewById(R.id.ll_follow));
        toast("关注成功");

        // false keeps the student role, which leads to the followed-schools screen.
        SchoolStudentActivity mine = open(SchoolStudentActivity.class, tapMySchools(false));
        assertEquals("我关注的学校", Screens.text(mine, R.id.include_tv_title));
        RecyclerView list = mine.findViewById(R.id.rv_list);
        Views.row(list, "北辰大学");
        Views.row(list, "启明培训学校");

        // An open school opens its page, followed
        Views.tapRow(list, "启明培训学校");
        Intent next = shadowOf(mine).getNextStartedActivity();
        // The tap on 启明培训学校 must pass its id, 2, to the page.
        assertEquals(2, next.getIntExtra("school_id", 0));
        SchoolActivity followed = open(SchoolActivity.class, next);
        Wait.until("the followed school", () -> "启明培训学校".equals(Screens.text(followed, R.id.tv_school_name)));
        // The page reads 已关注 because this student already followed school 2.
        assertEquals("已关注", Screens.text(followed, R.id.tv_follow));

        // A school no longer open (under review) opens the 404 page
        Views.tapRow(list, "星火社区课堂");
        next = shadowOf(mine).getNextStartedActivity();
        assertEquals(Response404Activity.class.getName(), next.getComponent().getClassName());
        // The 404 screen still receives the school's id, here 3.
        assertEquals(3, next.getIntExtra("school_id", 0));
    }

    @Test
    public void aTeachersSchoolsCountedAndListedByStatus() {
        SignIn.teacher();
        UserSchoolActivity mine = open(UserSchoolActivity.class, tapMySchools(true));
        // Only the created count is awaited; the applied and invited counts are read at once after
        // it.
        Wait.until("the counts", () -> "3".equals(Screens.text(mine, R.id.tv_create_num)));
        assertEquals("2", Screens.text(mine, R.id.tv_apply_num));
        assertEquals("1", Screens.text(mine, R.id.tv_invite_num));
        // With invitations present, tv_invite is shown, while tv_manage stays invisible, not gone,
        // so it keeps its space.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_invite).getVisibility());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.tv_manage).getVisibility());

        // The schools 王老师 applied to: one waiting, one that took him
        Views.tap(mine.findViewById(R.id.rl_apply));
        UserSchoolStatusActivity applied = open(UserSchoolStatusActivity.class, Wait.started(UserSchoolStatusActivity.class));
        assertEquals("我申请的学校", Screens.text(applied, R.id.include_tv_title));
        tapSchool(applied, "明德中学");
        // Tapping 明德中学 starts its page with id 6.
        assertEquals(6, Wait.started(SchoolActivity.class).getIntExtra("school_id", 0));
        // Both status labels are searched for in the whole window, not in a single row.
        assertTrue(Screen.find(applied.getWindow().getDecorView(), "已申请") != null);
        assertTrue(Screen.find(applied.getWindow().getDecorView(), "已加入") != null);

        // The schools he created: an open one opens, one under review and a rejected one only say so
        Views.tap(mine.findViewById(R.id.rl_create));
        UserSchoolStatusActivity created = open(UserSchoolStatusActivity.class, Wait.started(UserSchoolStatusActivity.class));
        assertEquals("我创建的学校", Screens.text(created, R.id.include_tv_title));
        tapSchool(created, "星火社区课堂");
        // A school under review or rejected only shows a toast; Wait.started after the third tap
        // confirms that only 北辰大学 starts a page.
        toast("机构待审核,请审核成功后再试");
        tapSchool(created, "青禾书院");
        toast("机构审核不通过,请审核成功后再试");
        tapSchool(created, "北辰大学");
        Intent open = Wait.started(SchoolActivity.class);
        assertEquals(SchoolActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("school_id", 0));
    }

    @Test
    public void eachHelpTextComesFromTheSettingsAndLeadsToItsList() {
        SignIn.teacher();
        UserSchoolActivity mine = open(UserSchoolActivity.class, tapMySchools(true));
        Views.tap(mine.findViewById(R.id.tv_invite_help));
        HelpActivity help = open(HelpActivity.class, shadowOf(mine).getNextStartedActivity());
        assertEquals("邀请帮助", Screens.text(help, R.id.include_tv_title));
        WebView page = help.findViewById(R.id.wb_url);
        // Waits until the WebView has been given HTML through loadDataWithBaseURL, which the
        // shadow records.
        Wait.until("the help text", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<p>学校邀请：学校向您发出邀请"));
        // Moves the main looper's clock on one second, so work posted with a delay up to then runs
        // before tv_join is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, help.findViewById(R.id.tv_join).getVisibility());
        Views.tap(help.findViewById(R.id.tv_join));
        UserSchoolStatusActivity invited = open(UserSchoolStatusActivity.class, shadowOf(help).getNextStartedActivity());
        assertEquals("邀请我的学校", Screens.text(invited, R.id.include_tv_title));
        tapSchool(invited, "知行学堂");
        assertTrue(Screen.find(invited.getWindow().getDecorView(), "已邀请") != null);
    }

    @Test
    public void allSchoolsAreSortedByThePinyinOfTheirNames() {
        SignIn.teacher();
        UserSchoolActivity mine = open(UserSchoolActivity.class, tapMySchools(true));
        Views.tap(mine.findViewById(R.id.include_iv_next));
        AllSchoolActivity all = open(AllSchoolActivity.class, shadowOf(mine).getNextStartedActivity());
        RecyclerView list = all.findViewById(R.id.rv_contacts);
        Views.row(list, "知行学堂");
        // Open schools only, each letter over the first of its schools
        String[] names = {"北辰大学", "明德中学", "启明培训学校", "学天下名师堂", "育才中学", "阳光社区学堂", "知行学堂"};
        // The sixth index is empty because 阳光社区学堂 starts with the same letter, Y, as 育才中学 just
        // above it, and only the first school of a letter shows it.
        String[] letters = {"B", "M", "Q", "X", "Y", "", "Z"};
        // Seven rows: only open schools are counted, so 星火社区课堂, which is under review, is absent.
        assertEquals(7, list.getAdapter().getItemCount());
        for (int i = 0; i < 7; i++) {
            View row = Views.rowAt(list, i);
            assertEquals(names[i], Screens.text(row, R.id.tv_name));
            assertEquals(letters[i], Screens.text(row, R.id.tv_index));
        }
        // Row 2 is 启明培训学校; its rl_school area must start the page with id 2.
        Views.tap(Views.rowAt(list, 2).findViewById(R.id.rl_school));
        assertEquals(2, shadowOf(all).getNextStartedActivity().getIntExtra("school_id", 0));
    }
}
