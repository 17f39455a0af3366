/*
 * Collects the course description and notice as the second step of announcing a live course, then
 * submits them together with the course fields passed in through the Intent to create the course
 * on the server. onCreate reads the extras, and the next button checks the description before
 * posting. A response with code 1 returns RESULT_OK with a "result" extra of true to the caller
 * and closes the screen.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveASSecondActivity extends BaseActivity {
    private ContainsEmojiEditText etCourseDetail;
    private TTfTextView tvNext;
    private CourseBean mCourseBean;
    private IconFontTextView include_iv_next;
    private ContainsEmojiEditText et_course_notice;
    private String live_at = "";
    private String name;
    private String thumb;
    private String rel_price;
    /**
     * Course values from the previous step; the int ones default to 0 when the extra is absent.
     */
    private int live_duration;
    private int is_live;
    private int category_id;
    private int organization_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_announce_second);

        initView();
        initData();
        initEvent();

    }

    private void initView() {
        etCourseDetail = (ContainsEmojiEditText) findViewById(R.id.et_course_detail);
        tvNext = (TTfTextView) findViewById(R.id.tv_next);
        include_iv_next = (IconFontTextView) findViewById(R.id.include_iv_next);
        et_course_notice = (ContainsEmojiEditText) findViewById(R.id.et_course_notice);
    }

    private void initData() {
        setTitle("直播公告");
        name = getIntent().getStringExtra("course_name");
        thumb = getIntent().getStringExtra("thumb");
        rel_price = getIntent().getStringExtra("rel_price");
        live_at = getIntent().getStringExtra("live_at");
        live_duration = getIntent().getIntExtra("duration", 0);
        category_id = getIntent().getIntExtra("category_id", 0);
        organization_id = getIntent().getIntExtra("organization_id", 0);

    }

    private void initEvent() {
        tvNext.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The description is the only required field; the notice may be empty.
                if (CommonUtils.isEmpty(etCourseDetail.getText().toString())) {
                    T.s("请填写课程详情");
                } else {
                    // The progress dialog opened here is closed in both callbacks of postCourse.
                    showProgressDialog(LiveASSecondActivity.this, "正在申请直播间,请等待...");
                    postCourse();
                }
            }
        });
        include_iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the after-setting screen with no extras and without finishing this one.
                Intent intent = new Intent(LiveASSecondActivity.this, LiveAfterSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void postCourse() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("category_id", Integer.toString(category_id));
        hashMap.put("organization_id", Integer.toString(organization_id));
        // The one description text fills both description and introduction.
        hashMap.put("description", etCourseDetail.getText().toString());
        hashMap.put("introduction", etCourseDetail.getText().toString());
        hashMap.put("notice", et_course_notice.getText().toString());
        // is_live is always sent as 1, and the role as teacher.
        hashMap.put("is_live", Integer.toString(1));
        hashMap.put("live_at", live_at);
        hashMap.put("live_duration", Integer.toString(live_duration));
        hashMap.put("name", name);
        hashMap.put("rel_price", rel_price);
        hashMap.put("role", "teacher");
        hashMap.put("thumb", thumb);


        OkHttpUtils
                .post()
                .url(Config.URL_SERVER + "/course")
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .params(hashMap)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A network failure only closes the progress dialog, leaving the form
                        // filled for another try.
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Any code other than 1 closes the progress dialog without a message
                            // and keeps the user on this screen.
                            if (code == 1) {
                                mCourseBean = (CourseBean) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<CourseBean>() {
                                }.getType());
                                T.s("申请直播间成功,进入直播课程页面,等待审核");

                                Intent intent = new Intent();
                                intent.putExtra("result", true);
                                // The caller receives RESULT_OK plus result=true before this
                                // screen finishes.
                                setResult(RESULT_OK, intent);
                                finish();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
