/*
 * Drives the invite screen end to end against a local backend. A signed-in teacher opens 我的 on the
 * main screen, switches role and taps 邀请, and the invite activity is built from the intent that
 * tap started. The test then waits for the counts and the invited list, which load asynchronously,
 * and checks each row. Last, it taps the WeChat share, which reports failure as a toast, and the
 * copy-link row, and reads the clipboard back.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import static com.jaldabex.xuetianxia.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** 邀请 in 我的's teaching tiles: the code, counts and bonus, the invited users, sharing and copying the link. */
@RunWith(RobolectricTestRunner.class)
public class MyInviteActivityTest {

    @Before
    public void startBackend() throws Exception {
        // Each test starts the backend afresh, so the seeded counts and invited users are the same
        // on every run.
        Backend.start();
    }

    @Test
    public void aTeacherSeesWhomTheyInvited_sharesTheLinkAndCopiesIt() {
        SignIn.teacher();
        ActivityController<MainActivity> main = MainScreen.start();
        View tab = MainScreen.meTab(main.get()).getView();
        // The tab fills the name from a network answer; waiting for it makes sure the profile has
        // loaded before the role switch is tapped.
        Wait.until("王老师's 我的", () -> "王老师".equals(text(tab, R.id.tv_name)));
        Views.tap(tab.findViewById(R.id.ll_change_role));
        Views.tap(tab.findViewById(R.id.ll_invite));
        // Wait.started returns the intent the tap launched, so the activity is built with the same
        // extras the app passed.
        MyInviteActivity invite = Robolectric.buildActivity(MyInviteActivity.class, Wait.started(MyInviteActivity.class)).setup().get();
        View screen = invite.getWindow().getDecorView();

        Wait.until("the counts", () -> "2".equals(text(screen, R.id.tv_invited_num)));
        // The 15 coins equal the two rows' bonuses below, 5.0 + 10.0.
        assertEquals("15", text(screen, R.id.tv_coin_num));
        ViewGroup list = invite.findViewById(R.id.rv_list);
        // Rows are then checked by index, so the order the server returns them in matters.
        Wait.until("the invited users", () -> list.getChildCount() == 2);
        assertEquals("小红", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("2024-02-10 10:00:00", text(list.getChildAt(0), R.id.tv_time));
        assertEquals("+5.0", text(list.getChildAt(0), R.id.tv_bonus));
        assertEquals("小刚", text(list.getChildAt(1), R.id.tv_name));
        assertEquals("+10.0", text(list.getChildAt(1), R.id.tv_bonus));

        Views.tap(invite.findViewById(R.id.ll_wechat));
        Wait.until("WeChat's answer", () -> "WEIXIN分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
        Views.tap(invite.findViewById(R.id.ll_link));
        // The copy tap acts at once: its toast is already there with no wait, unlike the share
        // above.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link carries the query parameters id, name (percent-encoded) and user_id.
        assertEquals("http://h5.invite.example/advert/18062/index.html?id=XTX0002&name=%E7%8E%8B%E8%80%81%E5%B8%88&user_id=2",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
