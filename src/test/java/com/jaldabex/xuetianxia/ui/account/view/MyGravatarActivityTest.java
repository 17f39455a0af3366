/*
 * Tests changing the avatar from 我的. The setup signs in, grants the storage and camera
 * permissions, taps the avatar and keeps the started Intent while 我的 is covered. The test builds
 * the avatar screen and checks that OK is refused until a picture is chosen. It then answers the
 * gallery pick with a file and, after OK, reads the uploaded key and bytes straight from the
 * backend's state. Two pixel helpers turn a shown drawable into a centre colour and test it for
 * green, so the test can see 我的 show the new avatar only after it is uncovered.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import static com.jaldabex.xuetianxia.ui.home.Screens.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.home.Screens;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Changing my avatar from 我的: a gallery picture, cropped square, uploaded to Qiniu's stand-in and kept on the account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyGravatarActivityTest {

    private Backend backend;
    private ActivityController<MainActivity> main;
    private View tab;
    private Intent open;

    /** 小明 signs in and taps his avatar on 我的. */
    @Before
    public void openAvatar() throws Exception {
        backend = Backend.start();
        // Granted up front so the screen's permission checks pass without prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SignIn.student();
        main = MainScreen.start();
        tab = MainScreen.meTab(main.get()).getView();
        // Waiting for the name makes sure 我的 has loaded the signed-in user before the avatar is
        // tapped.
        Wait.until("小明's 我的", () -> "小明".equals(((TextView) tab.findViewById(R.id.tv_name)).getText().toString()));
        Views.tap(tab.findViewById(R.id.gravatarImageView));
        open = Wait.started(MyGravatarActivity.class);
        MainScreen.covered(main);
    }

    /** The colour at the centre of what an image view shows. */
    private static int centre(ImageView view) {
        Drawable d = view.getDrawable();
        // A drawable without an intrinsic size reports -1, which createBitmap would reject, so
        // each side is at least 1 pixel. The drawable is then drawn at that size and its middle
        // pixel read.
        Bitmap shown = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, shown.getWidth(), shown.getHeight());
        d.draw(new android.graphics.Canvas(shown));
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private static boolean green(int color) {
        // Green must exceed red by more than 60 and blue by more than 30: (30, 200, 40) passes,
        // while grey (200, 200, 200) fails.
        return Color.green(color) > Color.red(color) + 60 && Color.green(color) > Color.blue(color) + 30;
    }

    @Test
    public void aGalleryPictureBecomesTheAvatarShownOnMe() throws Exception {
        MyGravatarActivity avatar = Robolectric.buildActivity(MyGravatarActivity.class, open).setup().get();
        Views.tap(avatar.findViewById(R.id.tv_ok));
        // OK before any new picture is refused with a toast.
        assertEquals("更换过图片才有效哦", ShadowToast.getTextOfLatestToast());

        Views.tap(avatar.findViewById(R.id.tv_update_gravatar));
        Dialogs.tap("从相册选择");
        // Robolectric records the pick request instead of opening a gallery, and the test answers
        // it itself.
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery answers with a green 300x400 picture.
        shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("green.png", "1.png"))));
        // The preview is waited for so that OK uploads the picked picture rather than meeting the
        // refusal again.
        Wait.until("the preview", () -> ((ImageView) avatar.findViewById(R.id.iv_gravatar)).getDrawable() != null);
        Screens.pause();
        Views.tap(avatar.findViewById(R.id.tv_ok));

        Wait.until("the new avatar kept", avatar::isFinishing);
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        String key;
        byte[] stored;
        synchronized (backend.state) {
            key = backend.state.user(1).get("gravatar").getAsString();
            // Both reads happen under the backend lock; the key names the stored file in the
            // backend's file map.
            stored = backend.state.files.get(key);
        }
        assertTrue(key.startsWith("img/upload/"));
        // The account and the local session hold the same key.
        assertEquals(key, Session.getString("gravatar"));
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The stored image is square at 800 by 800 although the picked picture was 300 by 400, and
        // its centre at (400, 400) is still green.
        assertEquals(800, uploaded.getWidth());
        assertEquals(800, uploaded.getHeight());
        assertTrue(green(uploaded.getPixel(400, 400)));

        ImageView onMe = tab.findViewById(R.id.gravatarImageView);
        // While 我的 is covered it must not already show the green picture, so the wait below proves
        // it refreshes on uncovering.
        assertFalse(onMe.getDrawable() != null && green(centre(onMe)));
        MainScreen.uncovered(main);
        Wait.until("the new avatar on 我的", () -> onMe.getDrawable() != null && green(centre(onMe)));
    }
}
