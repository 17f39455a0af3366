/*
 * Starts the main screen, waits for it to launch DialogBannerActivity with the ad list, and builds
 * the popup from that same Intent. Tapping the page on screen drives each case. The register ad
 * sends a signed-out user to LoginActivity. Signing in while the popup is stopped and then
 * restarting it reloads the ads, from three to two. The first remaining ad opens a course, and the
 * next page opens an article link. The helpers reach into R.id.banner_ad: child 0 is the pager,
 * child 1 the indicator row.
 */
package com.jaldabex.xuetianxia.newAd.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen pops up the dialog ads; a tap opens what the ad names; after sign-in they reload. */
@RunWith(RobolectricTestRunner.class)
public class DialogBannerActivityTest {

    /**
     * The first child of the banner container is the ViewPager.
     */
    private static ViewPager pager(DialogBannerActivity popup) {
        return (ViewPager) ((ViewGroup) popup.findViewById(R.id.banner_ad)).getChildAt(0);
    }

    /** The ad page on screen: the one where the pager has scrolled to. */
    private static View shownPage(DialogBannerActivity popup) {
        ViewPager pager = pager(popup);
        // Idling the main looper lets pending scrolls and layout finish before positions are
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is on screen when its left edge equals the pager's scroll offset; for
            // example, with pages of width W, the second has left W and scrollX is W once item 1
            // is current.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        // No child lines up with the scroll offset.
        throw new AssertionError("no page on screen");
    }

    /** The indicator dots, one an ad. */
    private static int dots(DialogBannerActivity popup) {
        // The second child holds one indicator per ad, so its child count is the number of ads.
        return ((ViewGroup) ((ViewGroup) popup.findViewById(R.id.banner_ad)).getChildAt(1)).getChildCount();
    }

    @Test
    public void theDialogAdsPopUp_aTapOpensTheirCourseOrArticle_andAfterSignInTheyReload() {
        MainScreen.start();
        Intent intent = Wait.started(DialogBannerActivity.class);
        List<String> titles = new ArrayList<>();
        for (AdvertiseBean ad : intent.<AdvertiseBean>getParcelableArrayListExtra("adList")) titles.add(ad.getTitle());
        // Order of the ads as the main screen passed them.
        assertEquals(Arrays.asList("注册送学习卡", "新课上线", "高效学习的五个方法"), titles);
        ActivityController<DialogBannerActivity> controller = Robolectric.buildActivity(DialogBannerActivity.class, intent).setup();
        DialogBannerActivity popup = controller.get();
        // One dot for each of the three ads.
        assertEquals(3, dots(popup));

        // The register ad needs a signed-in user
        Views.tap(shownPage(popup));
        Intent gate = Wait.started(LoginActivity.class);
        // Stopped before the sign-in and restarted afterwards, as when the user comes back to it;
        // the reload shows in the dot count dropping to 2.
        controller.pause().stop();
        SignIn.as(gate, SignIn.STUDENT, SignIn.STUDENT_PASSWORD);
        controller.restart().resume();
        Wait.until("the ads for a signed-in user", () -> dots(popup) == 2);

        Views.tap(shownPage(popup));
        Intent course = Wait.started(RecordCourseActivity.class);
        // The course ad carries course id 1.
        assertEquals(1, course.getIntExtra("id", 0));

        // Without smooth scrolling the jump is immediate, so the scroll offset already matches the
        // new page.
        pager(popup).setCurrentItem(pager(popup).getCurrentItem() + 1, false);
        Views.tap(shownPage(popup));
        // The article ad hands its link to BrowseActivity.
        assertEquals("https://m.share.example/article/6", Wait.started(BrowseActivity.class).getStringExtra("link"));
    }
}
