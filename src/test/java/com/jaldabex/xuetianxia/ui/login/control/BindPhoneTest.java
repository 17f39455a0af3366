/*
 * Tests binding a phone to 小刚, an account signed in through WeChat that has none, against the
 * in-process Backend. The @Before signs in with a WeChat answer and waits until the Session
 * carries his name. Each test then reaches a bind screen its own way and uses codeAndSubmit, which
 * asks the backend for the code it just issued for the phone. phoneOf6 reads the bound phone
 * straight from backend user 6, so the tests check the server as well as the Session and the page.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.ui.account.view.MyInfoActivity;
import com.jaldabex.xuetianxia.ui.pay.control.BuyCourseActivity;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import backend.Backend;

/**
 * An account without a phone (小刚, signed in with WeChat) binds one: PutPhoneActivity from
 * the account page's phone row, SetPhoneActivity from paying for a course.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    /**
     * Started fresh before each test.
     */
    private Backend backend;

    @Before
    public void signInWithoutPhone() throws Exception {
        backend = Backend.start();
        // The backend answers this WeChat authorization with 小刚's account; the wait holds the test
        // until the app has stored the sign-in.
        SignIn.weChatAnswers("wx-auth-0001");
        Wait.until("小刚's sign-in", () -> "小刚".equals(Session.getString("name")));
    }

    private static void codeAndSubmit(Backend backend, Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.phoneEditText)).setText(phone);
        // The send-code tap comes first, so the backend has issued a code for this phone by the
        // time SignIn.smsCode reads it.
        Views.tap(screen.findViewById(R.id.tv_send_checkcode));
        ((EditText) screen.findViewById(R.id.checkEditText)).setText(SignIn.smsCode(backend, phone));
        Views.tap(screen.findViewById(R.id.submitButton));
    }

    /**
     * User 6 is 小刚's account; its phone is the empty string until a binding succeeds.
     */
    private String phoneOf6() {
        synchronized (backend.state) {
            return backend.state.user(6).get("phone").getAsString();
        }
    }

    @Test
    public void theAccountPagesPhoneRowBindsAPhone_andTheSessionAndPageShowIt() {
        Views.tap(MainScreen.meTab(MainScreen.start().get()).getView().findViewById(R.id.if_pen));
        Intent page = Wait.started(MyInfoActivity.class);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, page).setup().get();
        TextView phone = info.findViewById(R.id.tv_phone);
        assertEquals("请完善手机号", phone.getText().toString());

        Views.tap(info.findViewById(R.id.ll_phone_name));
        // Tapping the phone row of an account without a phone asks first; confirming starts
        // PutPhoneActivity.
        Dialogs.tap("确定");
        Intent bind = Wait.started(PutPhoneActivity.class);
        PutPhoneActivity put = Robolectric.buildActivity(PutPhoneActivity.class, bind).setup().get();
        codeAndSubmit(backend, put, "13900000010");

        Wait.until("the binding", put::isFinishing);
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000010", phoneOf6());
        // The info page and PutPhoneActivity are built separately, so the bind screen's result is
        // handed back by hand, as the framework would on finish; only then does the row update.
        shadowOf(info).receiveResult(bind, shadowOf(put).getResultCode(), shadowOf(put).getResultIntent());
        assertEquals("13900000010", phone.getText().toString());
        assertEquals("13900000010", Session.getString("phone"));
    }

    @Test
    public void payingAsksForAPhone_andSetPhoneActivityBindsIt_butNotOneOfAnotherAccount() {
        MyCourseBean course = new MyCourseBean();
        course.setCourse_id(1);
        course.setCourse_name("初中数学");
        ArrayList<MyCourseBean> courses = new ArrayList<>();
        courses.add(course);
        // Paying for one course as an account without a phone raises the dialog whose confirmation
        // starts SetPhoneActivity.
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), BuyCourseActivity.class).putParcelableArrayListExtra("clist", courses);
        Robolectric.buildActivity(BuyCourseActivity.class, pay).setup();
        Dialogs.tap("确定");
        SetPhoneActivity set = Robolectric.buildActivity(SetPhoneActivity.class, Wait.started(SetPhoneActivity.class)).setup().get();

        // The student's phone belongs to another account, so the binding is refused and user 6
        // keeps an empty phone.
        codeAndSubmit(backend, set, SignIn.STUDENT);
        Wait.until("the refusal", () -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", phoneOf6());

        // The same screen asks for a second code, so the main looper's clock is first run 61
        // seconds on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        codeAndSubmit(backend, set, "13900000011");
        Wait.until("the binding", set::isFinishing);
        assertEquals("13900000011", phoneOf6());
        assertEquals("13900000011", Session.getString("phone"));
        // SetPhoneActivity reports the binding through the is_success extra of its result.
        assertTrue(shadowOf(set).getResultIntent().getBooleanExtra("is_success", false));
    }
}
