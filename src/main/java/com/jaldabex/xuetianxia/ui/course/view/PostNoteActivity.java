/*
 * Collects the text of a note for one course section, can attach a screenshot taken at the time
 * value passed in by the caller, and posts the note to the server. onCreate binds the views, reads
 * the extras and then attaches the listeners. Tapping the camera area fetches a screenshot URL
 * once through getCaptrue, and showCaptrue then loads it into the preview. Later taps toggle the
 * preview and reuse the stored URL. On submit, addNote sends the text with the publish and capture
 * flags; a reply with code 1 becomes a CourseNoteBean, which backRefresh returns to the caller
 * before the screen closes.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.kyleduo.switchbutton.SwitchButton;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.beans.CourseNoteBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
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

public class PostNoteActivity extends BaseFragmentActivity {
    private TTfTextView tv_note_submit;
    private TTfTextView tv_remain_font;
    private RelativeLayout rl_camera;
    private ContainsEmojiEditText et_study_record;

    private IconFontTextView icon_camera;
    private ImageView iv_captrue;

    private SwitchButton publicSlideSwitch;

    private Boolean isNote;
    private int isPublish;//0--不发布 1--发布
    private int isCapture;//是否截图（0，未截图）
    /**
     * Comes from the "record_time" extra, where a missing or zero value becomes 1. It is sent with
     * the note and forms the last segment of the capture URL.
     */
    private long record_time;
    private int section_id;
    private int course_id;
    /**
     * Stays null until getCaptrue gets a reply with code 1. Once it is set, later taps on the
     * camera area reuse it without another request.
     */
    private String mCaptrueUrl;
    private CourseNoteBean courseNoteBean;//刷新小结记笔记成功后返回的数据

    /**
     * initView must run first, because initData and initEvent dereference the view fields it
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_edit);
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        tv_note_submit = (TTfTextView) findViewById(R.id.include_tv_next);
        tv_remain_font = (TTfTextView) findViewById(R.id.tv_remain_font);
        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        icon_camera = (IconFontTextView) findViewById(R.id.icon_camera);
        iv_captrue = (ImageView) findViewById(R.id.iv_captrue);
        et_study_record = (ContainsEmojiEditText) findViewById(R.id.et_study_record);
        publicSlideSwitch = (SwitchButton) findViewById(R.id.publicSlideSwitch);
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Example: a missing extra or 0 gives 1, while 5000 stays 5000. The extra is read a
            // second time only when it is nonzero.
            record_time = extras.getLong("record_time", 0) == 0 ? 1L : extras.getLong("record_time", 0);
            section_id = extras.getInt("section_id", 0);
            course_id = extras.getInt("course_id", 0);
            // The title is set only when extras are present; without extras the ids keep their
            // default of 0.
            setTitle("记笔记");
        }

        tv_note_submit.setText("提交");
        isCapture = 0;
        iv_captrue.setVisibility(View.GONE);
        // Publishing defaults to on and the switch is set to match. The change listener is
        // attached later in initEvent, so this setChecked call does not go through it.
        isPublish = 1;
        publicSlideSwitch.setChecked(true);

    }

    private void initEvent() {

        // Works as a three-way toggle. If a screenshot is attached, it is detached. If none is
        // attached and no URL is known, one is fetched. Otherwise the known URL is shown again.
        rl_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCapture == 1) {
                    showCaptrue(false);
                } else {
                    if (CommonUtils.isEmpty(mCaptrueUrl)) {
                        getCaptrue();
                    } else {
                        showCaptrue(true);
                    }
                }
            }
        });

        // Keeps isPublish in step with the switch, so the value addNote sends always reflects its
        // last position.
        publicSlideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
                // Checks the untrimmed text, so spaces count toward the two-character minimum. A
                // single character such as "a" is rejected.
                if (TextUtils.isEmpty(et_study_record.getText().toString())) {
                    T.s("笔记内容不能为空");
                } else if (et_study_record.getText().toString().length() < 2) {
                    T.s("请至少输入2个字");
                } else {
                    addNote();
                }

            }
        });

        et_study_record.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // Example: 30 chars shows "可输入970个字". When the text is cleared the label shows
                    // "可输入1000个字" again.
                    tv_remain_font.setText("可输入" + (1000 - s.toString().length()) + "个字");
                } else {
                    tv_remain_font.setText("可输入1000个字");
                }
            }
        });

    }

    private void addNote() {
        // The token travels as a query parameter here, while getCaptrue sends it in an
        // Authorization header.
        String url = Config.URL_SERVER + "/note?token=" + getPreferencesToken();
        Map<String, String> params = new HashMap<>();
        params.put("section_id", Integer.toString(section_id));
        params.put("content", et_study_record.getText().toString());
        params.put("is_publish", Integer.toString(isPublish));
        // Sends 1 only while the preview is shown, so a fetched screenshot that was hidden again
        // is sent as 0.
        params.put("is_capture", Integer.toString(isCapture));
        params.put("record_time", Long.toString(record_time));

        OkHttpUtils.post().url(url)
                .params(params).build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // On a network failure the activity stays open with the text intact, so
                        // the user can submit again.
                        T.s("笔记提交失败，请检查网络");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 is handled. Any other code, or a reply that does not
                            // parse, leaves the screen open with no message.
                            if (1 == jsonObject.optInt("code")) {
                                courseNoteBean = new CourseNoteBean();

                                JSONObject result = jsonObject.optJSONObject("result");
                                // The optX getters give 0 or "" for missing keys, so absent fields
                                // arrive in the bean as defaults rather than raising an error.
                                courseNoteBean.setId(result.optInt("id"));
                                courseNoteBean.setSection_id(result.optInt("section_id"));
                                courseNoteBean.setUser_id(result.optInt("user_id"));
                                courseNoteBean.setRecord_time(result.optLong("record_time"));
                                courseNoteBean.setCapture_url(result.optString("capture_url"));
                                courseNoteBean.setContent(result.optString("content"));
                                courseNoteBean.set_publish(result.optInt("is_publish"));
                                courseNoteBean.setX_status(result.optInt("x_status"));
                                courseNoteBean.setCreated_at(result.optString("created_at"));
                                courseNoteBean.setTmp_capture_url(result.optString("tmp_capture_url"));
                                //插入user数据
                                CourseNoteBean.UserBean userBean = new CourseNoteBean.UserBean();
                                // The user block is filled from the local Session, not from the
                                // reply, so the returned note shows the signed-in user.
                                userBean.setId(Session.getInt("id"));
                                userBean.setGravatar(Session.getString("gravatar"));
                                userBean.setName(Session.getString("name"));
                                userBean.setPhone(Session.getString("phone"));
                                courseNoteBean.setUser(userBean);
                                //插入section数据
                                CourseNoteBean.SectionBean sectionBean = new CourseNoteBean.SectionBean();
                                JSONObject section = result.optJSONObject("section");
                                // Only course_id is copied from the nested section object.
                                sectionBean.setCourse_id(section.optInt("course_id"));
                                courseNoteBean.setSection(sectionBean);
                                //回退更新数据
                                backRefresh(courseNoteBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns the note to the caller under "courseNoteBean" with "notesuccess" set to true, then
     * closes. The cast requires a CourseNoteBean.
     */
    private void backRefresh(Object obj) {
        Intent intent = new Intent();
        intent.putExtra("notesuccess", true);
        intent.putExtra("courseNoteBean", (CourseNoteBean) obj);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getCaptrue() {
        // The dialog is hidden in onFailure below. On success, the Glide callbacks in showCaptrue
        // hide it.
        showProgressDialog(this, "");
        // Example: course 12, section 34 and record_time 56 give "/file/c12s34/capture/56".
        String url = Config.URL_SERVER + "/file/c" + course_id + "s" + section_id + "/capture/" + record_time;
        OkHttpUtils.get().url(url).addHeader("Authorization", "bearer " + getPreferencesToken())
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
                AppLog.e("eee");
            }

            @Override
            public void onSuccess(String response) {
                AppLog.e("jpg", "response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (1 == jsonObject.optInt("code")) {
                        // The URL is stored only for code 1, so any later tap without a stored URL
                        // sends a new request.
                        mCaptrueUrl = jsonObject.optString("result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not a URL was stored, so the progress dialog is always hidden by
                // Glide's ready or failed callback.
                showCaptrue(true);
            }
        });
    }

    /**
     * true marks the screenshot as attached and loads mCaptrueUrl into the preview. false clears
     * the flag and hides the preview but keeps the URL for reuse.
     */
    private void showCaptrue(boolean isCaptrue) {
        if (isCaptrue) {
            isCapture = 1;
            iv_captrue.setVisibility(View.VISIBLE);
            // The progress dialog from getCaptrue is hidden in onResourceReady or onLoadFailed. The decoded
            // result is cached on disk but not in memory.
            Glide.with(this)
                    .load(GlideImgManager.verifyUrlHeader(mCaptrueUrl))
                    .placeholder(R.mipmap.img_screenshot)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(true)
                    .into(new GlideDrawableImageViewTarget(iv_captrue) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            // The call to super keeps the default behaviour of placing the
                            // drawable into iv_captrue before the dialog is hidden.
                            super.onResourceReady(resource, animation);
                            hideProgressDialog();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            hideProgressDialog();
                        }
                    });

        } else {
            // mCaptrueUrl is left set, so tapping again shows the same image without a network
            // call.
            isCapture = 0;
            iv_captrue.setVisibility(View.GONE);
        }
    }
}
