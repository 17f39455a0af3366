/*
 * Signs in as a given account, opens the main screen's 我的 tab and checks what it shows and starts:
 * the account's figures, the teacher's role switch, the unread badge fed by a broadcast, the
 * customer service dialog and the update check. meTab is the shared entry point: it signs in
 * before the main screen starts, so the tab loads that account, then waits for the account's name.
 * release adds a row to the Backend's app_versions table. Each test calls it before the check that
 * should see the row, either before tapping the update row or before starting the main screen,
 * which checks for updates by itself.
 */
package com.jaldabex.xuetianxia.ui.main.control;

import static com.jaldabex.xuetianxia.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.weex.v.IntegralWeexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

/** The 我的 tab signed in: the account's figures, the student/teacher switch, the unread badge, 客服; 积分商城's tile; checking for updates. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Kept so tests can change the Backend's state while the screens are running.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Started before each test, so every test begins with its own Backend instance.
        backend = Backend.start();
    }

    /** Signs in, opens the main screen and its 我的 tab, and waits for the account's name. */
    private static View meTab(String phone, String password, String name) {
        // Sign-in comes first, because the main screen reads the account when it starts.
        SignIn.as(phone, password);
        ActivityController<MainActivity> main = MainScreen.start();
        View tab = MainScreen.meTab(main.get()).getView();
        // The name arrives with the account's data, so waiting for it means the tab's figures have
        // loaded too.
        Wait.until(name + "'s 我的", () -> name.equals(text(tab, R.id.tv_name)));
        return tab;
    }

    @Test
    public void aStudentSeesTheAccountsNameSloganStudyTimeBalanceAndCards() {
        View tab = meTab("13800000003", "xh123456", "小红");
        // The study time below is 635 seconds, and 635 / 3600 ≈ 0.176 hours, which the tab shows
        // with one decimal as 0.2.
        assertEquals("爱读书", text(tab, R.id.tv_slogan));
        // 240 + 95 + 300 seconds studied, in hours.
        assertEquals("0.2", text(tab, R.id.tv_study_duration));
        // 小红 follows 小明 and 小刚; 小刚 follows her.
        assertEquals("2", text(tab, R.id.tv_following_duration));
        assertEquals("1", text(tab, R.id.tv_fans_duration));
        // A student's first and second tiles hold the balance and the count of study cards; the
        // third opens the points store.
        assertEquals("余额(学币)", text(tab, R.id.tv_first_property_tips));
        assertEquals("30.0", text(tab, R.id.tv_first_property));
        assertEquals("学习卡", text(tab, R.id.tv_second_property_tips));
        assertEquals("0张", text(tab, R.id.tv_second_property));
        assertEquals("积分商城", text(tab, R.id.tv_third_property_tips));
        // The role switch and the invite tile show only for teachers, as the next test checks.
        assertFalse(tab.findViewById(R.id.ll_change_role).isShown());
        assertFalse(tab.findViewById(R.id.ll_invite).isShown());

        Views.tap(tab.findViewById(R.id.ll_third_property_conatiner));
        // The points store is started with type 1.
        assertEquals(1, Wait.started(IntegralWeexActivity.class).getIntExtra("type", -1));
    }

    @Test
    public void aTeacherSwitchesBetweenTheTeachingAndLearningTiles() {
        // A teacher account starts on the learning tiles, with the switch offering 教务中心.
        View tab = meTab(SignIn.TEACHER, SignIn.TEACHER_PASSWORD, "王老师");
        assertTrue(tab.findViewById(R.id.ll_change_role).isShown());
        assertEquals("教务中心", text(tab, R.id.tv_change_role_tip));
        assertEquals("轨迹", text(tab, R.id.tv_history));

        // Switching relabels the section and history tiles, shows the invite tile, and makes the
        // figures read income (520.0) and a second figure (50.0).
        Views.tap(tab.findViewById(R.id.ll_change_role));
        assertEquals("学习中心", text(tab, R.id.tv_change_role_tip));
        assertEquals("我的教学", text(tab, R.id.tv_part1));
        assertEquals("已售课程", text(tab, R.id.tv_history));
        assertEquals("已开课程", text(tab, R.id.tv_my_course));
        assertEquals("评价管理", text(tab, R.id.tv_favorite));
        assertTrue(tab.findViewById(R.id.ll_invite).isShown());
        assertEquals("收入", text(tab, R.id.tv_first_property_tips));
        assertEquals("520.0", text(tab, R.id.tv_first_property));
        assertEquals("50.0", text(tab, R.id.tv_second_property));

        // Advances the main looper by a second before switching back, so anything the first switch
        // posted has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.tap(tab.findViewById(R.id.ll_change_role));
        assertEquals("我的学习", text(tab, R.id.tv_part1));
        // Back on the learning tiles, the first figure is the balance again (50.0) and the invite
        // tile hides.
        assertEquals("50.0", text(tab, R.id.tv_first_property));
        assertFalse(tab.findViewById(R.id.ll_invite).isShown());
    }

    /** A push of unread counts (JPush's broadcast) reaches the badge of the 我的 tab on screen through MainActivity. */
    @Test
    public void pushedUnreadCountsShowOnTheTabsBadge() {
        View tab = meTab(SignIn.STUDENT, SignIn.STUDENT_PASSWORD, "小明");
        // The stand-in's unread count first (two unread notices), then a push of new counts.
        Wait.until("the unread count", () -> "2".equals(text(tab, R.id.tv_message_num)));
        // Counts 2 and 5 in the pushed extra add up to the 7 checked below, replacing the earlier
        // count of 2.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.CONTENT_TYPE", "notify")
                .putExtra("cn.jpush.android.EXTRA", "{\"msg_count\":[{\"type\":1,\"number\":2},{\"type\":3,\"number\":5}]}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Runs the main looper so the broadcast reaches the main screen and the badge is updated
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("7", text(tab, R.id.tv_message_num));
        assertTrue(tab.findViewById(R.id.tv_message_num).isShown());
        // With a count to show, the badge's number replaces the plain "more" icon.
        assertFalse(tab.findViewById(R.id.iv_message_more).isShown());
    }

    @Test
    public void customerServiceOpensItsDialog() {
        View tab = meTab(SignIn.STUDENT, SignIn.STUDENT_PASSWORD, "小明");
        Views.tap(tab.findViewById(R.id.if_server));
        Intent started = Wait.started(DialogServerActivity.class);
        // dialogType 3 tells DialogServerActivity which dialog to show.
        assertEquals(3, started.getIntExtra("dialogType", -1));

        // With WeChat there, the dialog watches for screenshots as long as it lives
        SignIn.installWeChat();
        ActivityController<DialogServerActivity> dialog = Robolectric.buildActivity(DialogServerActivity.class, started).setup();
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Exactly one observer on external images is registered once setup has run.
        assertEquals(1, resolver.getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());
        Views.tap(dialog.get().findViewById(R.id.iV_close));
        assertTrue(dialog.get().isFinishing());
        // Tapping close only finishes the dialog; the observer is checked as gone after destroy
        // has run.
        dialog.pause().stop().destroy();
        assertTrue(resolver.getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    /** A newer version in the stand-in (forced below base_version), its package under the image host, or no package. */
    private void release(int version, int base, String url) {
        // Fields of the row: version_code is compared with the app's own version, and base_version
        // decides whether the update can be put off.
        JsonObject v = new JsonObject();
        v.addProperty("platform", "android");
        v.addProperty("version_code", version);
        v.addProperty("base_version", base);
        v.addProperty("size", 1);
        v.addProperty("url", url);
        v.addProperty("description", "修复了已知问题");
        // The Backend's state is changed under its lock, so a request being answered at the same
        // time does not see half a row.
        synchronized (backend.state) {
            backend.state.insert("app_versions", v);
        }
    }

    @Test
    public void checkingForUpdates_theSameVersionIsTheLatest_aNewerOneIsDownloadedAndHandedToTheInstaller() {
        View tab = meTab(SignIn.STUDENT, SignIn.STUDENT_PASSWORD, "小明");
        // The running app is version 1.0, so a row with version_code 2 counts as newer.
        assertEquals("检查更新(1.0)", text(tab, R.id.tv_update));
        Views.tap(tab.findViewById(R.id.ll_update));
        // With no newer row yet, the check only shows a toast.
        Wait.until("the answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        release(2, 1, "apk/xuetianxia.apk");
        // Lets the first check finish before the second tap, so the second one sees the new row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.tap(tab.findViewById(R.id.ll_update));
        Wait.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("修复了已知问题", text(dialog, R.id.tv_update_msg));
        assertEquals("暂不升级", text(dialog, R.id.tv_ignore));
        // Dialogs.tap presses the dialog button that carries this text.
        Dialogs.tap("立即升级");
        Intent[] install = new Intent[1];
        Wait.until("the installer", () -> {
            // Drains every start recorded on the application and keeps the VIEW one, since other
            // starts can be queued ahead of the installer's.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            }
            return install[0] != null;
        });
        // The installer gets the package with the APK MIME type, through a content URI from the
        // app's file provider authority.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.jaldabex.xuetianxia.fileProvider", install[0].getData().getAuthority());
    }

    @Test
    public void anUpdateWithoutAPackageIsRefused() {
        View tab = meTab(SignIn.STUDENT, SignIn.STUDENT_PASSWORD, "小明");
        // A release whose package address is missing still shows the dialog, but 立即升级 is refused
        // with a toast.
        release(2, 1, "");
        Views.tap(tab.findViewById(R.id.ll_update));
        Wait.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialogs.tap("立即升级");
        assertEquals("非法下载链接，请联系客服", ShadowToast.getTextOfLatestToast());
    }

    /** On starting, the main screen checks too: below the base version the update can't be put off. */
    @Test
    public void anUpdateBelowTheBaseVersionIsForcedOnStarting() {
        // Base 2 is above the app's version 1, so the dialog offers only 立即退出, and tapping it
        // finishes the main screen.
        release(3, 2, "apk/xuetianxia.apk");
        ActivityController<MainActivity> main = MainScreen.start();
        Wait.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialogs.tap("立即退出");
        assertTrue(main.get().isFinishing());
    }
}
