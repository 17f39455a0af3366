package com.jaldabex.xuetianxia;

import android.content.Intent;
import android.widget.EditText;

import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.util.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Signs a seeded user in as a user does: LoginActivity (as the login gates start it), the phone and
 * password, the privacy box, 登录; the app stores the token and the account (SessionUtil).
 */
public final class SignIn {

    /** The seeded student 小明 (id 1) and teacher 王老师 (id 2). */
    public static final String STUDENT = "13800000001", STUDENT_PASSWORD = "xm123456";
    public static final String TEACHER = "13800000002", TEACHER_PASSWORD = "wang123456";

    private SignIn() {
    }

    public static LoginActivity student() {
        return as(STUDENT, STUDENT_PASSWORD);
    }

    public static LoginActivity teacher() {
        return as(TEACHER, TEACHER_PASSWORD);
    }

    public static LoginActivity as(String phone, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("check_login", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.phoneEditText)).setText(phone);
        ((EditText) login.findViewById(R.id.passEditText)).setText(password);
        login.findViewById(R.id.iv_privacy).performClick();
        login.findViewById(R.id.submitButton).performClick();
        Wait.until("the sign-in of " + phone, () -> login.isFinishing() && phone.equals(Session.getString("phone")));
        return login;
    }
}
