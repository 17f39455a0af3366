/*
 * Exercises the real-name form reached from the profile screen. Before each test the backend
 * starts, storage and camera permissions are granted, a student signs in, and MyInfoActivity is
 * built. Its ID row is tapped and the intent it started is used to build SetIdCardActivity. One
 * test supplies a camera photo by writing a file to the camera intent's output, submits name and
 * number, and checks both the account profile and the result returned to MyInfoActivity. The other
 * submits incomplete forms and checks each refusal in order.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import static com.jaldabex.xuetianxia.ui.home.Screens.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.account.view.MyInfoActivity;
import com.jaldabex.xuetianxia.ui.home.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import backend.Backend;

/** 实名认证 from 个人资料: the name, the ID number and a photo of the ID (taken with the camera, uploaded) kept on the account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetIdCardActivityTest {

    private Backend backend;
    private MyInfoActivity info;
    /**
     * Kept so the form's result can be delivered back to info against the same request intent.
     */
    private Intent open;
    private SetIdCardActivity idCard;

    /** 小明 signs in and taps the ID row of his profile (which 我的's pen opens). */
    @Before
    public void openIdCard() throws Exception {
        backend = Backend.start();
        // Granted before any screen is built, so the camera choice runs without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SignIn.student();
        info = Robolectric.buildActivity(MyInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class)).setup().get();
        // Confirms the profile starts unverified, so the final check sees a real change.
        assertEquals("未认证", ((TextView) info.findViewById(R.id.tv_id_card)).getText().toString());
        Views.tap(info.findViewById(R.id.ll_id_card));
        open = shadowOf(info).getNextStartedActivityForResult().intent;
        idCard = Robolectric.buildActivity(SetIdCardActivity.class, open).setup().get();
    }

    /**
     * Fills both fields, lets pending work run, then taps submit. Each call is one submit attempt,
     * so the latest toast afterwards is that attempt's answer.
     */
    private void type(String name, String number) {
        ((EditText) idCard.findViewById(R.id.et_name)).setText(name);
        ((EditText) idCard.findViewById(R.id.et_id_card)).setText(number);
        Screens.pause();
        Views.tap(idCard.findViewById(R.id.tv_submit));
    }

    private JsonObject profile() {
        // Reads hold the state's lock, the same one the other helpers take. They return a Gson
        // deep copy, so later assertions see a fixed snapshot.
        synchronized (backend.state) {
            return backend.state.user(1).getAsJsonObject("profile").deepCopy();
        }
    }

    @Test
    public void theNameNumberAndPhotoOfTheIdAreKept() throws Exception {
        Views.tap(idCard.findViewById(R.id.rl_camera));
        Dialogs.tap("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(idCard).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes its photo where it was asked to, and answers OK.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // REPLACE_EXISTING lets the copy succeed even when a file already sits at the output path.
        Files.copy(photo("id.png", "2.png").toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Sends RESULT_OK with no data intent, so the screen has to read the photo from the
        // EXTRA_OUTPUT path it chose.
        shadowOf(idCard).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload finishes asynchronously, so the success toast is the signal. After it, the
        // profile's id_card_pic key must name a stored file.
        Wait.until("the photo kept", () -> "更换成功".equals(ShadowToast.getTextOfLatestToast()));
        String key = profile().get("id_card_pic").getAsString();
        synchronized (backend.state) {
            assertTrue(backend.state.files.containsKey(key));
        }

        type("王小明", "330106200801011234");
        // A successful submit finishes the screen. Waiting for that ensures the profile reads
        // below see the saved values.
        Wait.until("the check kept", idCard::isFinishing);
        assertEquals("实名信息提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王小明", profile().get("rel_name").getAsString());
        assertEquals("330106200801011234", profile().get("id_card_num").getAsString());
        // Hands the form's result code and intent back to info as the system would, so its ID row
        // changes from 未认证 to the number.
        shadowOf(info).receiveResult(open, shadowOf(idCard).getResultCode(), shadowOf(idCard).getResultIntent());
        assertEquals("330106200801011234", ((TextView) info.findViewById(R.id.tv_id_card)).getText().toString());
    }

    @Test
    public void theNameTheNumberAndThePhotoAreEachRequired() {
        // A single space must count as no name, so the name check sees trimmed text.
        type(" ", "330106200801011234");
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        // With a name but an empty number, the number check is the one that refuses.
        type("王小明", "");
        assertEquals("请填写有效身份证信息", ShadowToast.getTextOfLatestToast());
        // With both fields valid but no photo taken, the photo check refuses last, which fixes the
        // order name, number, photo.
        type("王小明", "330106200801011234");
        assertEquals("请上传真实身份证图片", ShadowToast.getTextOfLatestToast());
        // After all three refusals, the screen stays open and no number reaches the account.
        assertFalse(idCard.isFinishing());
        assertFalse(profile().has("id_card_num"));
    }
}
