/*
 * Collects a question title and body for one course section and posts them to the server. onCreate
 * binds the views and reads the section id, then sets default flags and attaches the submit
 * listener. The submit listener checks the trimmed title before addQuestion sends the request. A
 * reply with code 1 becomes an OtherQesListBean.ResultBean, which backRefresh hands back to the
 * caller before the screen closes.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.beans.OtherQesListBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PostQesActivity extends BaseFragmentActivity {
    private TTfTextView tv_note_submit;
    private IconFontTextView ifPhotoSelect;
    private ContainsEmojiEditText etTitle;
    private ContainsEmojiEditText etContent;

    private int isPublish;//0--不发布 1--发布
    private int isCapture;//是否截图（0，未截图）
    private int record_time;
    private int section_id;
    private int course_id;
    private OtherQesListBean.ResultBean courseQuestionBean;//刷新提问成功后返回的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qes_edit);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tv_note_submit = (TTfTextView) findViewById(R.id.include_tv_next);
        ifPhotoSelect = (IconFontTextView) findViewById(R.id.if_photo_select);
        etTitle = (ContainsEmojiEditText) findViewById(R.id.et_title);
        etContent = (ContainsEmojiEditText) findViewById(R.id.et_content);

        // section_id comes from the extras and is 0 if the key is absent; the title is set only
        // when extras exist.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            section_id = extras.getInt("section_id");
            setTitle("提问题");
        }
        tv_note_submit.setText("提交");

    }

    private void initData() {
        this.isPublish = 1;
        this.isCapture = 1;
    }

    private void initEvent() {
        tv_note_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The title is trimmed before checking, so "  a " fails with length 1. The body
                // has no check and may be empty.
                if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
                    T.s("问题不能为空");
                } else if (etTitle.getText().toString().trim().length() < 2) {
                    T.s("标题请至少输入2个字");
                } else {
                    addQuestion();
                }
            }
        });
    }

    private void addQuestion() {
        // Unlike the note screen, the token goes in an Authorization bearer header rather than the
        // query string.
        String url = Config.URL_SERVER + "/question";
        Map<String, String> params = new HashMap<>();
        params.put("section_id", Integer.toString(section_id));
        params.put("content", etContent.getText().toString().trim());
        params.put("title", etTitle.getText().toString().trim());
        // pid and to_user_id are fixed at "0" for every question sent from this screen.
        params.put("pid", "0");
        params.put("to_user_id", "0");

        OkHttpUtils.post().url(url)
                .addHeader("Authorization", "bearer " + getPreferencesToken()).params(params)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failure is only logged. No message is shown and the activity stays open, so
                // the user can retry.
                AppLog.e("haha", e.toString());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 1 is handled. Other codes, or a reply that does not parse, leave
                    // the screen open without feedback.
                    if (1 == jsonObject.optInt("code")) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        courseQuestionBean = new OtherQesListBean.ResultBean();
                        // The optX getters give 0 or "" for missing keys, so the bean never holds
                        // an error value from an absent field.
                        courseQuestionBean.setId(result.optInt("id"));
                        courseQuestionBean.setSection_id(result.optInt("section_id"));
                        courseQuestionBean.setUser_id(result.optInt("user_id"));
                        courseQuestionBean.setPid(result.optInt("pid"));
                        courseQuestionBean.setRecord_time(result.optInt("record_time"));
                        courseQuestionBean.setTitle(result.optString("title"));
                        courseQuestionBean.setContent(result.optString("content"));
                        courseQuestionBean.setAnswer_count(result.optInt("answer_count"));
                        courseQuestionBean.setBrowse_count(result.optInt("browse_count"));
                        courseQuestionBean.setBest_answer(result.optInt("best_answer"));
                        courseQuestionBean.setX_status(result.optInt("x_status"));
                        courseQuestionBean.setCreated_at(result.optString("created_at"));
                        courseQuestionBean.setUpdated_at(result.optString("updated_at"));
                        courseQuestionBean.setDeleted_at(result.optString("deleted_at"));
                        //插入user的数据
                        OtherQesListBean.ResultBean.UserBean userBean = new OtherQesListBean.ResultBean.UserBean();
                        // The user block comes from the local Session rather than the reply,
                        // matching the signed-in user.
                        userBean.setId(Session.getInt("id"));
                        userBean.setGravatar(Session.getString("gravatar"));
                        userBean.setName(Session.getString("name"));
                        userBean.setPhone(Session.getString("phone"));
                        courseQuestionBean.setUser(userBean);

                        backRefresh(courseQuestionBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the question to the caller under "courseQuestionBean" and closes. Unlike the note
     * screen, no separate success flag is added, and the cast requires an
     * OtherQesListBean.ResultBean.
     */
    private void backRefresh(Object obj) {
        Intent intent = new Intent();
        intent.putExtra("courseQuestionBean", (OtherQesListBean.ResultBean) obj);
        setResult(RESULT_OK, intent);
        finish();
    }


}
