/*
 * Tests the follow lists against the in-process Backend, checking screens and the backend's
 * favorites table together. In the first test, 小明 opens the lists from 我的, follows a fan back and
 * sees his count on 我的 change. He then finds the same user with the user search, unfollows her and
 * opens her home page. The second test opens another user's following and fans lists from her
 * profile. The third deletes a favorite in the backend and forces a refresh to reach the empty
 * fans tip.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import static com.jaldabex.xuetianxia.Screens.row;
import static com.jaldabex.xuetianxia.Screens.shown;
import static com.jaldabex.xuetianxia.Screens.tap;
import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.Views.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Screens;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.ui.search.control.UserSearchActivity;
import com.jaldabex.xuetianxia.ui.user.view.AllFansActivity;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The follow lists: mine from 我的, another user's from a profile, and the user search. */
@RunWith(RobolectricTestRunner.class)
public class FansOrFollowingActivityTest {

    /**
     * Started afresh before each test; the tests read and change its state directly.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * True when userId has a favorite of type user that points at targetId. The lock on
     * backend.state is the same one the tests take when they change that state.
     */
    private boolean follows(int userId, int targetId) {
        synchronized (backend.state) {
            return backend.state.where("favorites", "user_id", userId).stream()
                    .anyMatch(f -> "user".equals(f.get("type").getAsString()) && f.get("target_id").getAsInt() == targetId);
        }
    }

    @Test
    public void myListsFromMe_followAFanBack_findUsersByName_andUnfollowFromTheResults() {
        SignIn.student();
        ActivityController<MainActivity> main = MainScreen.start();
        View me = MainScreen.meTab(main.get()).getView();
        // Waiting for the following count to read 0 makes sure 我的 has loaded 小明's counts before
        // the tap, so the later 1 is a real change.
        Wait.until("小明's counts", () -> "0".equals(text(me, R.id.tv_following_duration)));
        Views.tap(me.findViewById(R.id.rl_following));
        Intent lists = Wait.started(FansOrFollowingActivity.class);
        // The flags extra is 2 here, and the third test opens the lists directly with the same
        // value.
        assertEquals(2, lists.getIntExtra("flags", 0));
        MainScreen.covered(main);
        // Robolectric only records the started Intent, so the screen is built from it by hand.
        FansOrFollowingActivity screen = Robolectric.buildActivity(FansOrFollowingActivity.class, lists).setup().get();
        shown(screen, "还没有关注任何人");

        tab(screen.findViewById(R.id.tab_layout), "粉丝");
        assertEquals("粉丝: 1人", text(row(screen, "小红"), R.id.tv_fans_num));
        assertEquals("加关注", text(row(screen, "小红"), R.id.tv_follow));
        // Following 小红 back flips the row's label and adds a favorite from user 1 (小明) to user 3
        // (小红) in the backend.
        tap(screen, "小红", R.id.rl_follow);
        toast("已关注");
        assertEquals("已关注", text(row(screen, "小红"), R.id.tv_follow));
        assertTrue(follows(1, 3));
        // The new count on 我的 is waited for only after the main screen is uncovered again.
        MainScreen.uncovered(main);
        Wait.until("小明's new count", () -> "1".equals(text(me, R.id.tv_following_duration)));

        // The lists hide their search icon (FansOrFollowingActivity.initView), so nothing on the
        // screens starts the user search: it runs from the Intent its own code reads
        assertEquals(View.GONE, screen.findViewById(R.id.if_search).getVisibility());
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSearchActivity.class)).setup().get();
        // An empty keyword is refused with a toast before any search runs.
        Views.tap(search.findViewById(R.id.tv_search));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("老师");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shown(search, "王老师");
        shown(search, "李老师");
        keyword.setText("红");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The second search replaces the first results, and waiting for 王老师 to vanish shows the
        // list was redrawn.
        Wait.until("小红 alone", () -> Screens.find(search.getWindow().getDecorView(), "王老师") == null);
        assertEquals("已关注", text(row(search, "小红"), R.id.tv_follow));
        tap(search, "小红", R.id.rl_follow);
        // Unfollowing asks for confirmation, and the favorite goes only after 确定.
        Dialogs.tap("确定");
        toast("取消关注成功");
        assertEquals("加关注", text(row(search, "小红"), R.id.tv_follow));
        assertFalse(follows(1, 3));
        tap(search, "小红", R.id.rl_item);
        // Tapping the row body rather than its follow button opens 小红's home page with her id, 3.
        assertEquals(3, Wait.started(StudentHomeActivity.class).getIntExtra("user_id", 0));
    }

    @Test
    public void anotherUsersFollowingAndFansFromTheirProfile() {
        // 小红's home page (user 3), built directly from an Intent that carries her id.
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentHomeActivity.class).putExtra("user_id", 3)).setup().get();
        Views.tap(home.findViewById(R.id.rl_following));
        // Each list screen is built from the Intent that the profile's tap started.
        AllFansActivity following = Robolectric.buildActivity(AllFansActivity.class, Wait.started(AllFansActivity.class)).setup().get();
        shown(following, "小明");
        shown(following, "小刚");
        Views.tap(home.findViewById(R.id.rl_fans));
        AllFansActivity fans = Robolectric.buildActivity(AllFansActivity.class, Wait.started(AllFansActivity.class)).setup().get();
        shown(fans, "小刚");
        // In the seeded data 小红 follows 小明 but he does not follow her, so he is absent from her
        // fans.
        assertEquals(null, Screens.find(fans.getWindow().getDecorView(), "小明"));
    }

    @Test
    public void aFansListThatEmptiesOnRefreshShowsTheNoFansTip() {
        SignIn.student();
        FansOrFollowingActivity screen = Robolectric.buildActivity(FansOrFollowingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FansOrFollowingActivity.class).putExtra("flags", 2)).setup().get();
        tab(screen.findViewById(R.id.tab_layout), "粉丝");
        shown(screen, "小红");
        // 小红 unfollows 小明 meanwhile
        synchronized (backend.state) {
            // Taken under the same lock that follows() uses.
            backend.state.table("favorites").remove(backend.state.find("favorites", 22));
        }
        // The pull down's refresh: SwipeRefreshLayout calls it at the end of its spinner's animation,
        // an end that Robolectric's animation runner never reports to the view
        for (Fragment pane : screen.getSupportFragmentManager().getFragments()) {
            // Only the pane whose position argument is 2 is refreshed, and the checks below treat
            // it as the fans list.
            if (pane instanceof FansOrFollowingFragment && pane.getArguments().getInt("position") == 2) ((FansOrFollowingFragment) pane).onRefresh();
        }
        // With no rows left, the list shows its empty tip instead of the stale 小红 row.
        shown(screen, "还没有粉丝");
        assertEquals(null, Screens.find(screen.getWindow().getDecorView(), "小红"));
    }
}
