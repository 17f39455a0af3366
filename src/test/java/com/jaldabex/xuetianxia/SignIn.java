package com.jaldabex.xuetianxia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Backend;

/**
 * Signs a seeded user in as a user does: LoginActivity (as the login gates start it), the phone and
 * password (a 10-character 公益账号 in its mode), the privacy box, 登录; the app stores the token
 * and the account (SessionUtil). Also reads the SMS code that the stand-in sent, and plays WeChat's
 * part in a WeChat sign-in.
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
        return as(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("check_login", true), phone, password);
    }

    /** Signs in on the LoginActivity that this Intent (as a login gate built it) starts. */
    public static LoginActivity as(Intent intent, String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // A 10-character 公益账号 signs in once its mode is chosen
        if (phone.length() == 10) Views.tap(login.findViewById(R.id.ll_aixin));
        ((EditText) login.findViewById(R.id.phoneEditText)).setText(phone);
        ((EditText) login.findViewById(R.id.passEditText)).setText(password);
        Views.tap(login.findViewById(R.id.iv_privacy));
        Views.tap(login.findViewById(R.id.submitButton));
        Wait.until("the sign-in of " + phone, () -> login.isFinishing() && phone.equals(Session.getString("phone")));
        return login;
    }

    /** The code that the stand-in last sent to this phone by SMS. */
    public static String smsCode(Backend backend, String phone) {
        Wait.until("an SMS to " + phone, () -> {
            synchronized (backend.state) {
                return !backend.state.where("sms_codes", "phone", phone).isEmpty();
            }
        });
        synchronized (backend.state) {
            List<JsonObject> sent = backend.state.where("sms_codes", "phone", phone);
            return sent.get(0).get("code").getAsString();
        }
    }

    /** WeChat is installed (the sign-in taps look for it); its SDK here accepts no signature. */
    public static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * WeChat's answer to the app's sign-in request, as WeChat sends it through its SDK's channel:
     * a SendAuth response holding the code, to the app's WXEntryActivity, which then runs.
     */
    public static WXEntryActivity weChatAnswers(String code) throws Exception {
        installWeChat();
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + Config.WX_APP_ID;
        args.bundle = bundle;
        Context weChat = app.createPackageContext("com.tencent.mm", 0);
        MMessageActV2.send(weChat, args);
        Intent answer = Wait.started(WXEntryActivity.class);
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }
}
