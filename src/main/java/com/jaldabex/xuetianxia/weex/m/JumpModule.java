/*
 * Bridges calls from Weex scripts to native Android screens and session values. Most navigation
 * methods log their argument and pull an integer id out of a JSON string with parseJsontoInt. They
 * then start an Activity from the Weex instance's Context, passing that id as an Intent extra. The
 * getters only read the token and phone from Session and never change them.
 */
package com.jaldabex.xuetianxia.weex.m;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.account.view.MyInfoActivity;
import com.jaldabex.xuetianxia.ui.login.control.PutPhoneActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherHomeActivity;
import com.jaldabex.xuetianxia.ui.user.view.OtherQesActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every Intent below is started through the inherited mWXSDKInstance, so its Context must still be
 * live when a script calls in.
 */
public class JumpModule extends WXModule {

    /**
     * 打印Log，uiThread = true，说明此方法在主线程运行
     */
    @JSMethod(uiThread = true)
    public void printLog(String msg) {
        AppLog.i("---打印Log---");
        T.s("---打印Log---");
    }

    /**
     * 拿到安卓这边的token
     */
    @WXModuleAnno
    public String getToken() {
        return Session.getString("token");
    }

    /**
     * 检测用户是否绑定手机号
     */
    @WXModuleAnno
    public boolean isBindPhone() {
        // Null and "" both count as unbound, so this is true only for a stored non-empty phone
        // value.
        return TextUtils.isEmpty(Session.getString("phone")) ? false : true;
    }

    /**
     * 订阅提醒  传入 教师id
     */

    @JSMethod(uiThread = true)
    public void subTeacher(String response) {
        AppLog.i("---subTeacher = " + response);

        // A missing teacher_id key yields 0 and unparsable JSON yields -1. Either value is still
        // passed on to TeacherHomeActivity unchecked.
        int teacher_id = parseJsontoInt("teacher_id", response);

        Intent intent = new Intent();
        intent.setClass(mWXSDKInstance.getContext(), TeacherHomeActivity.class);
        intent.putExtra("teacher_id", teacher_id);
        // The Intent has no FLAG_ACTIVITY_NEW_TASK. Android allows that from an Activity context
        // but rejects it from a non-Activity context.
        mWXSDKInstance.getContext().startActivity(intent);
    }


    /**
     * 分享课程
     */
    @JSMethod(uiThread = true)
    public void shareCourse(String response) {
        AppLog.i("---分享课程 = " + response);

        // For example, a response of {"id":12} gives 12, so RecordCourseActivity opens with the
        // extra id = 12.
        int id = parseJsontoInt("id", response);

        Intent intent = new Intent();
        intent.setClass(mWXSDKInstance.getContext(), RecordCourseActivity.class);
        intent.putExtra("id", id);
        mWXSDKInstance.getContext().startActivity(intent);
    }


    /**
     * 评价课程
     */
    @JSMethod(uiThread = true)
    public void commentCourse(String response) {
        AppLog.i("---评价课程  =" + response);

        // This builds exactly the same Intent as shareCourse, carrying only the id extra.
        int id = parseJsontoInt("id", response);

        Intent intent = new Intent();
        intent.setClass(mWXSDKInstance.getContext(), RecordCourseActivity.class);
        intent.putExtra("id", id);
        mWXSDKInstance.getContext().startActivity(intent);

    }


    /**
     * 听课30分钟
     */
    @JSMethod(uiThread = true)
    public void learn30Min(String response) {
        AppLog.i("---听课30分钟  =" + response);

        // Unparsable input still opens the course screen, with id -1.
        int id = parseJsontoInt("id", response);

        Intent intent = new Intent();
        intent.setClass(mWXSDKInstance.getContext(), RecordCourseActivity.class);
        intent.putExtra("id", id);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 购买课程
     */
    @JSMethod(uiThread = true)
    public void buyCourse(String response) {
        AppLog.i("---购买课程  =" + response);

        // Like the other course actions, this only opens RecordCourseActivity with the id. Nothing
        // else happens in this method.
        int id = parseJsontoInt("id", response);

        Intent intent = new Intent();
        intent.setClass(mWXSDKInstance.getContext(), RecordCourseActivity.class);
        intent.putExtra("id", id);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 问答问题
     */
    @JSMethod(uiThread = true)
    public void anserAndQue() {
        AppLog.i("---问答问题----");

        // The method takes no argument, so OtherQesActivity opens without extras.
        Intent intent = new Intent();
        intent.setClass(mWXSDKInstance.getContext(), OtherQesActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     *访问教师主页
     */
    @JSMethod(uiThread = true)
    public void accessTeacherHomePage(String response) {
        AppLog.i("---访问教师主页 = " + response);

        // This follows the same path as subTeacher: the teacher_id is parsed and forwarded under
        // the same extra name.
        int teacher_id = parseJsontoInt("teacher_id", response);

        Intent intent = new Intent();
        intent.setClass(mWXSDKInstance.getContext(), TeacherHomeActivity.class);
        intent.putExtra("teacher_id", teacher_id);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 收藏课程
     */
    @JSMethod(uiThread = true)
    public void favoriteCourse(String response) {
        AppLog.i("---收藏课程 =" + response);

        int id = parseJsontoInt("id", response);

        Intent intent = new Intent();
        intent.setClass(mWXSDKInstance.getContext(), RecordCourseActivity.class);
        intent.putExtra("id", id);
        mWXSDKInstance.getContext().startActivity(intent);
    }


    /**
     * 绑定手机号码
     */
    @JSMethod(uiThread = true)
    public void bindPhone() {
        AppLog.i("---绑定手机号----");
        Intent intent = new Intent();
        // Whether a phone is already bound is not checked here. Scripts can call isBindPhone
        // first.
        intent.setClass(mWXSDKInstance.getContext(), PutPhoneActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 完善个人信息
     */
    @JSMethod(uiThread = true)
    public void finishPersonalInfo() {
        AppLog.i("---完善个人信息----");
        Intent intent = new Intent();
        intent.setClass(mWXSDKInstance.getContext(), MyInfoActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }


    /**
     * 解析JSON取出key对应的整数，失败时返回-1
     */

    private int parseJsontoInt(String key, String response) {

        // This fallback survives only when the string is not valid JSON.
        int tempid = -1;

        try {
            JSONObject jsonObject = new JSONObject(response);
             // optInt never throws. A missing key or a non-numeric value gives 0, a numeric string
             // such as "7" becomes 7, and 3.9 truncates to 3.
             tempid = jsonObject.optInt(key);


        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.i("类型转换失败！");
        }

        return tempid;
    }

}
