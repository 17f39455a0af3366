/*
 * Drives the launcher activity through first-run consent and the timed splash ads, with native
 * graphics so the ad pictures can be sampled for colour. launch starts the app from the package
 * manager's launch intent, and privacyDialog waits for the consent dialog and checks it.
 * adsThenMainScreen moves time on a second at a time, checking the countdown and each ad's colour
 * until the splash finishes. The tests cover agreeing (with a second start that asks nothing),
 * skipping the last ad, a splash that is not its task's root, and disagreeing.
 */
package com.jaldabex.xuetianxia.ui.advertise.v;

import static com.jaldabex.xuetianxia.ui.home.Screens.later;
import static com.jaldabex.xuetianxia.ui.home.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The first start asks for privacy consent, then shows the splash ads and opens the home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /** Starts the app as the launcher does. */
    private static SplashActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the launch intent points at SplashActivity before building it.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static Dialog privacyDialog() {
        // The dialog appears after setup, so it is waited for; getLatestDialog is null until some
        // dialog has been shown.
        Wait.until("the privacy dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", text(dialog, R.id.tv_title));
        assertTrue(text(dialog, R.id.tv_cotent).startsWith("感谢您下载和使用学天下！"));
        // The labels are swapped against the ids: tv_positive reads 不同意 and tv_negitive reads 同意,
        // so the tests tap tv_negitive to agree.
        assertEquals("不同意", text(dialog, R.id.tv_positive));
        assertEquals("同意", text(dialog, R.id.tv_negitive));
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The ad picture shown is of this colour (to 8 a channel: pictures are decoded as RGB 565). */
    private static void assertAd(int color, SplashActivity splash) {
        int shown = adColor(splash);
        // Compares the blue, green and red bytes, each within 8 of the expected; for 0xE75539 the
        // red byte may run from 0xDF to 0xEF. Alpha, at shift 24, is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(shown), Math.abs((shown >> shift & 0xFF) - (color >> shift & 0xFF)) <= 8);
        }
    }

    private static int adColor(SplashActivity splash) {
        Drawable ad = ((ImageView) splash.findViewById(R.id.iv_ad)).getDrawable();
        // Draws the ad into a 9 by 9 ARGB bitmap and samples the centre pixel (4, 4), away from
        // the edges.
        Bitmap bitmap = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        ad.setBounds(0, 0, 9, 9);
        ad.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    /** The two ads of type 40, in the server's order, a second each, counting down, then the splash closes. */
    private static void adsThenMainScreen(SplashActivity splash) {
        TextView skip = splash.findViewById(R.id.btn_time);
        // After each one-second step the counter drops: 跳过2s with the first ad, then 跳过1s with the
        // second.
        later(1);
        Wait.until("the first ad", () -> "跳过2s".contentEquals(skip.getText()));
        assertAd(0xE75539, splash);
        later(1);
        Wait.until("the second ad", () -> "跳过1s".contentEquals(skip.getText()));
        assertAd(0x3979E7, splash);
        later(1);
        // After the third second the splash finishes on its own.
        Wait.until("the main screen", splash::isFinishing);
    }

    @Test
    public void agreeingShowsTheAdsThenTheHomeTab_andTheNextStartShowsTheAdsWithoutAsking() {
        SplashActivity splash = launch();
        Dialog dialog = privacyDialog();

        Views.tap(dialog.findViewById(R.id.tv_negitive));
        assertFalse(dialog.isShowing());
        adsThenMainScreen(splash);
        // The splash's started activity is the main screen, which opens on the home tab with 推荐
        // selected.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.mainViewPager)).getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.homeRadioButton)).isChecked());
        View home = main.getWindow().getDecorView();
        Wait.until("the recommended works", () -> shows(home, "每天一句英语") && shows(home, "我的英语手抄报"));
        TabLayout tabs = main.findViewById(R.id.tab_layout_home);
        assertEquals("推荐", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        // Consent is kept: the next start asks no more, and shows the ads before the main screen
        int dialogs = ShadowDialog.getShownDialogs().size();
        SplashActivity again = launch();
        adsThenMainScreen(again);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skippingTheLastAdOpensTheMainScreenOnce() {
        SplashActivity splash = launch();
        Views.tap(privacyDialog().findViewById(R.id.tv_negitive));
        TextView skip = splash.findViewById(R.id.btn_time);
        later(1);
        Wait.until("the first ad", () -> "跳过2s".contentEquals(skip.getText()));
        later(1);
        Wait.until("the second ad", () -> "跳过1s".contentEquals(skip.getText()));
        // Skips on the last ad and then lets its final second pass; the main screen must still
        // start only once, so the second getNextStartedActivity is null.
        Views.tap(skip);
        later(1);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSplashThatIsNotItsTasksRootClosesAndAsksNothing() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Set before setup, so the activity already sees that it is not the task root when it is
        // created.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.setup().get();
        assertTrue(splash.isFinishing());
        // Lets any pending requests be answered, so a late dialog or activity start would still be
        // caught by the asserts.
        Wait.answered();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void disagreeingClosesTheSplash_andTheNextStartAsksAgain() {
        SplashActivity splash = launch();
        Dialog dialog = privacyDialog();

        // tv_positive is the 不同意 button: the dialog closes, the splash finishes and nothing is
        // started.
        Views.tap(dialog.findViewById(R.id.tv_positive));
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        launch();
        // A new launch shows a new consent dialog, so the refusal was not kept.
        assertNotSame(dialog, privacyDialog());
    }
}
