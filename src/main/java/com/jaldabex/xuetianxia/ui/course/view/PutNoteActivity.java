/*
 * Lets the user edit an existing course note and sends the change to the server. initView reads
 * the note's fields from the launching intent's extras, initData puts the text into the editor,
 * and initEvent wires the public switch and the submit button. The shared fields isPublish and
 * isCapture are kept current by the switch listener and by showCaptrue, and putNote reads both
 * when it builds the request. On a success response the returned note is parsed into a
 * CourseNoteBean and handed back to the caller as the activity result.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.kyleduo.switchbutton.SwitchButton;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.beans.CourseNoteBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for changing one saved note; the opening intent must carry the note's id and related
 * fields as extras.
 */
public class PutNoteActivity extends BaseFragmentActivity {


    private String content;
    private String mCaptrueUrl;

    /**
     * 1 when the note is public, otherwise 0; set from the extras and then by the switch.
     */
    private int isPublish;
    /**
     * 1 when a capture image is shown, otherwise 0; written only by showCaptrue and sent with the
     * update.
     */
    private int isCapture;
    private int noteId;
    private int section_id;
    private int course_id;
    private long record_time;
    private CourseNoteBean courseNoteBean;


    private ContainsEmojiEditText et_study_record;
    private SwitchButton publicSlideSwitch;
    private TTfTextView tv_note_submit;
    private RelativeLayout rl_camera;
    private IconFontTextView icon_camera;
    private ImageView iv_captrue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_edit);
        // initView must run first, because it loads content from the extras before initData puts
        // it in the editor.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tv_note_submit = (TTfTextView) findViewById(R.id.include_tv_next);
        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        icon_camera = (IconFontTextView) findViewById(R.id.icon_camera);
        iv_captrue = (ImageView) findViewById(R.id.iv_captrue);
        et_study_record = (ContainsEmojiEditText) findViewById(R.id.et_study_record);
        publicSlideSwitch = (SwitchButton) findViewById(R.id.publicSlideSwitch);

        // Missing keys fall back to 0 or null; without any extras the title is not changed and the
        // note id stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            noteId = (bundle).getInt("id", 0);
            section_id = (bundle).getInt("section_id", 0);
            isPublish = (bundle).getInt("is_publish", 0);
            content = (bundle).getString("content");
            mCaptrueUrl = (bundle).getString("capture_url");
            course_id = bundle.getInt("course_id", 0);
            record_time = bundle.getLong("record_time", 0);
            setTitle("修改笔记");

        }
        tv_note_submit.setText("确定修改");
        publicSlideSwitch.setChecked(isPublish == 1);
        // Shows the capture only when the extras held a non-empty URL, which also sets isCapture;
        // a capture_url of "" hides the image and leaves isCapture at 0.
        showCaptrue(!CommonUtils.isEmpty(mCaptrueUrl));
    }

    private void initData() {
        et_study_record.setText(content);
        // Puts the cursor after the last character, so content "abc" gives selection 3.
        et_study_record.setSelection(et_study_record.getText().length());
    }

    private void initEvent() {
        publicSlideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps isPublish in step with the switch so putNote sends the current choice.
                if (isChecked) {
                    isPublish = 1;
                } else {
                    isPublish = 0;
                }
            }
        });
        tv_note_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Empty text shows an error toast and sends nothing.
                if (TextUtils.isEmpty(et_study_record.getText().toString())) {

                    T.s("笔记内容不能为空");
                } else {
                    // One character is also rejected; only text of two or more characters reaches
                    // putNote.
                    if (et_study_record.getText().toString().length() < 2) {
                        T.s("请至少输入2个字");
                    } else {
                        putNote();
                    }
                }
            }
        });


    }

    /**
     * 提交笔记
     */

    private void putNote() {

        // The note id from the extras selects which note is updated.
        String url = Config.URL_SERVER + "/note/" + noteId;
        // Every note field goes in the query string: the token, section, URL-encoded content,
        // publish and capture flags and record time. The request body carries none of them.
        OkHttpUtils.put().
                url(url + "?token=" + getPreferencesToken() + "&section_id=" + section_id + "&content=" + Uri.encode(et_study_record.getText().toString())
                        + "&is_publish=" + isPublish + "&is_capture=" + isCapture + "&record_time=" + record_time)

                .requestBody(RequestBody.create(null, "anything"))
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a response code of 1 counts as success; any other code, or
                            // unparsable JSON, leaves the activity open.
                            if (1 == jsonObject.optInt("code")) {
                                courseNoteBean = new CourseNoteBean();

                                // Copies the server's view of the note field by field; missing
                                // numbers come back as 0 and missing strings as empty.
                                JSONObject reult = jsonObject.optJSONObject("result");
                                courseNoteBean.setId(reult.optInt("id"));
                                courseNoteBean.setSection_id(reult.optInt("section_id"));
                                courseNoteBean.setUser_id(reult.optInt("user_id"));
                                courseNoteBean.setRecord_time(reult.optLong("record_time"));
                                courseNoteBean.setCapture_url(reult.optString("capture_url"));
                                courseNoteBean.setContent(reult.optString("content"));
                                courseNoteBean.set_publish(reult.optInt("is_publish"));
                                courseNoteBean.setX_status(reult.optInt("x_status"));
                                courseNoteBean.setCreated_at(reult.optString("created_at"));
                                courseNoteBean.setTmp_capture_url(reult.optString("tmp_capture_url"));

                                backRefresh(courseNoteBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows a success toast, returns RESULT_OK with the updated note under the key
     * "courseNoteBean", and closes the screen.
     */
    private void backRefresh(Object bean) {
        T.s("提交成功!!");
        Intent intent = new Intent();

        intent.putExtra("courseNoteBean", courseNoteBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 获得上次截图
     */

    private void getCaptrue() {
        // Builds the capture path from the course, section and record time; course 5, section 12
        // and time 300 give "/file/c5s12/capture/300".
        String url = Config.URL_SERVER + "/file/c" + course_id + "s" + section_id + "/capture/" + record_time;

        OkHttpUtils.get()
                .url(url)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e("eee");

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                // Replaces the stored capture URL only when the response code is
                                // 1.
                                mCaptrueUrl = jsonObject.optString("result");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after any successful HTTP response, even when the code is not 1 or
                        // parsing failed, so the previous URL is shown in those cases.
                        showCaptrue(true);
                    }
                });

    }

    /**
     * Shows or hides the capture image and sets isCapture to match, so the next update reports
     * whether a capture is attached.
     */
    private void showCaptrue(boolean isShow) {

        if (isShow) {
            isCapture = 1;
            iv_captrue.setVisibility(View.VISIBLE);
            // URLs containing ".glb." are loaded as given; any other value is treated as relative
            // and prefixed with Config.URL_IMAGE, so "img/a.jpg" becomes URL_IMAGE + "img/a.jpg".
            if (mCaptrueUrl.contains(".glb.")) {
                Glide.with(this).load(mCaptrueUrl).crossFade().into(iv_captrue);
            } else {
                Glide.with(this).load(Config.URL_IMAGE + mCaptrueUrl).crossFade().into(iv_captrue);
            }
        } else {
            isCapture = 0;
            iv_captrue.setVisibility(View.GONE);
        }


    }


}
