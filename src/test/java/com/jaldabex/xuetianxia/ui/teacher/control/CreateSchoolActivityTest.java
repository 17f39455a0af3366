/*
 * Drives the create-school screen through Robolectric against a Backend started before each test.
 * The first test leaves each required field empty in turn and checks the refusals. It then checks
 * that a finished form becomes an "organizations" record whose logo path answers over HTTP under
 * Config.URL_IMAGE, and that the status screen then lists the school. The helpers share the
 * backend field: open and schoolsNamed hold backend.state's lock while they build a screen or read
 * records. Each tap on 提交 must come at least a second of main-looper time after the last. The
 * second test checks that the join-success screen of type 2 leads here.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import static com.jaldabex.xuetianxia.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Screen;
import com.jaldabex.xuetianxia.Screens;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.ui.school.control.controll.UserSchoolStatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import backend.Backend;
import backend.State;

/** A teacher creates a school: its category, name, introduction, slogan and uploaded logo, under review. */
@RunWith(RobolectricTestRunner.class)
public class CreateSchoolActivityTest {

    /**
     * Replaced before every test by startBackend, so no test sees another's Backend object; its
     * state is also the lock that open and schoolsNamed take.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * Asserts first that the started intent names the expected screen, so a wrong navigation fails
     * by comparing the two class names instead of failing later in the build. setup() then runs
     * while backend.state's lock is held, so requests the screen makes while it is being laid out
     * are answered only after setup returns.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        synchronized (backend.state) {
            return Robolectric.buildActivity(screen, intent).setup().get();
        }
    }

    /** Taps 提交 a second after the last tap (the app drops a second tap within a second) and expects this refusal. */
    private static void submitRefused(CreateSchoolActivity create, String refusal) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.tap(create.findViewById(R.id.tv_submit));
        toast(refusal);
    }

    /**
     * Sets the text directly with setText, not through typed key events, which is enough for the
     * screen to read the field on submit.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Picks a picture in the gallery for the logo, as the gallery app hands it back. */
    private static void pickLogo(CreateSchoolActivity create) throws Exception {
        // Opens the picker sheet and chooses the gallery option. It takes the ACTION_PICK intent
        // the screen started for a result, writes a PNG into external storage, and hands back
        // RESULT_OK with that file's Uri as the gallery app would.
        Views.tap(create.findViewById(R.id.ll_upload_pic));
        Dialogs.tap("从相册选择");
        Intent gallery = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/logo.png");
        // Creates DCIM first, because Files.copy does not create parent directories;
        // REPLACE_EXISTING lets the copy succeed when logo.png is already there.
        photo.getParentFile().mkdirs();
        // The relative resource name is resolved against the package of backend.State, so the
        // image comes from the backend's own files.
        try (InputStream in = State.class.getResourceAsStream("files/img/org/6.png")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // receiveResult matches the result to the intent captured above, so the screen's result
        // handler sees the request it made.
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /**
     * The list is empty when no school of that name exists, which the test uses both to assert
     * nothing was created and to poll for creation.
     */
    private List<JsonObject> schoolsNamed(String name) {
        synchronized (backend.state) {
            return backend.state.where("organizations", "name", name);
        }
    }

    /**
     * The refusals come in a fixed order: category, name, introduction, slogan, logo. Each step
     * fills only the field just refused, so the next tap proves the following check.
     */
    @Test
    public void aTeacherCreatesASchoolThatWaitsForReview() throws Exception {
        SignIn.teacher();
        MainActivity main = MainScreen.start().get();
        Views.tap(main.findViewById(R.id.schoolRadioButton));
        Wait.until("the find tab", () -> main.findViewById(R.id.rl_create_school) != null);
        Views.tap(main.findViewById(R.id.rl_create_school));
        CreateSchoolActivity create = open(CreateSchoolActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("创建网校", Screens.text(create, R.id.include_tv_title));

        // Each missing field is refused in turn
        Views.tap(create.findViewById(R.id.tv_submit));
        // The first tap with nothing filled in is refused for the category. The latest dialog at
        // that point is taken to be the loading dialog for the category list, and the picker is
        // opened only once it has closed.
        toast("请选择学校分类");
        Dialog loading = ShadowDialog.getLatestDialog();
        Wait.until("the categories", () -> !loading.isShowing());
        Views.tap(create.findViewById(R.id.ll_category_name));
        // Confirming without moving the picker keeps its first entry, which the next line expects
        // to be 大学.
        Dialogs.tap("确定");
        assertEquals("大学", Screens.text(create, R.id.tv_category_name));
        submitRefused(create, "请填写学校名字");
        type(create, R.id.et_school_name, "东湖书院");
        submitRefused(create, "请填写学校简介");
        type(create, R.id.et_school_introduce, "湖畔读书，周末开课。");
        submitRefused(create, "请填写学校标语");
        type(create, R.id.et_slogan, "读书明理");
        submitRefused(create, "请上传logo");
        // Even after four refused submits the backend holds no school of this name.
        assertTrue(schoolsNamed("东湖书院").isEmpty());

        // The logo goes up to the upload host; then the school is created under review
        pickLogo(create);
        // The red outline that the refusal drew round the logo goes once the upload is done
        Wait.until("the logo uploaded", () -> create.findViewById(R.id.iv_thumb).getBackground() == null);
        // Advances one second before the last tap; without it, the tap could fall within a second
        // of the refused one and be dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.tap(create.findViewById(R.id.tv_submit));
        Wait.until("the created school", () -> !schoolsNamed("东湖书院").isEmpty());
        JsonObject school = schoolsNamed("东湖书院").get(0);
        // The stored fields are checked against what was typed and chosen, and the status against
        // the value the listing later shows as 待审核.
        assertEquals(0, school.get("status").getAsInt());
        assertEquals(21, school.get("category_id").getAsInt());
        assertEquals("读书明理", school.get("slogan").getAsString());
        assertEquals("湖畔读书，周末开课。", school.get("introduction").getAsString());
        String logo = school.get("logo").getAsString();
        assertTrue(logo, logo.startsWith("img/upload/"));
        // A real HTTP request to the image host must answer 200, so the logo path stored on the
        // school must point at a file that was actually uploaded, not just a recorded name.
        assertEquals(200, ((HttpURLConnection) new URL(Config.URL_IMAGE + logo).openConnection()).getResponseCode());

        // The success message, then 我创建的学校 lists it under review
        Wait.until("the success message", () -> Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已成功创建院校，\n审核成功后请在我的学校中查看~") != null);
        // After three more seconds of main-looper time the screen must be finishing and must have
        // started the status screen that open checks next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(create.isFinishing());
        UserSchoolStatusActivity created = open(UserSchoolStatusActivity.class, shadowOf(create).getNextStartedActivity());
        assertEquals("我创建的学校", Screens.text(created, R.id.include_tv_title));
        Wait.until("the new school", () -> Screen.find(created.getWindow().getDecorView(), "东湖书院") != null);
        assertTrue(Screen.find(created.getWindow().getDecorView(), "待审核") != null);
    }

    /**
     * Builds the join-success screen directly with type 2 and checks that it offers 创建网校 and that
     * its button starts CreateSchoolActivity.
     */
    @Test
    public void joiningAsATeacherToCreateASchoolLeadsHere() {
        SignIn.teacher();
        Intent joined = new Intent(RuntimeEnvironment.getApplication(), TeacherJoinSuccessActivity.class).putExtra("type", 2);
        TeacherJoinSuccessActivity success = Robolectric.buildActivity(TeacherJoinSuccessActivity.class, joined).setup().get();
        assertEquals("创建网校", Screens.text(success, R.id.tv_domain));
        Views.tap(success.findViewById(R.id.rl_join));
        assertEquals(CreateSchoolActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }
}
