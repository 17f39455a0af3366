/*
 * Collects a new school's category, name, introduction, slogan and logo, then posts them to the
 * server as one creation request. On start it shows a progress dialog and fetches the category
 * list, which feeds the picker opened from the category row. A photo taken or chosen through
 * TakePhoto is previewed locally and uploaded, and only the returned URL in thumbUrl lets
 * submission pass. The submit handler checks fields in a fixed order, and the result dialog's
 * dismiss listener closes the screen, while a delayed handler message opens the created-schools
 * list after a successful post.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.DeviceUtils;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.alrirel.xuetianxia_1v1.bean.SchoolListBean;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.login.control.RegisterAgreementActivity;
import com.jaldabex.xuetianxia.ui.school.control.controll.UserSchoolStatusActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.Img7niuHttpUploadUtil;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.CustomHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateSchoolActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Category beans fetched from the server; empty until the fetch succeeds with code 1, and the
     * category row refetches instead of opening the picker while it is empty.
     */
    private ArrayList<SchoolListBean.SchoolBean> schoolBeanArrayList;
    private OptionsPickerView mPvOptions1;
    private TextView tv_category_name;
    private LinearLayout ll_category_name;
    private LinearLayout ll_upload_pic;
    private ImageView include_iv_back;
    private TTfTextView include_tv_title;
    private EditText et_school_name;
    private EditText et_school_introduce;
    private EditText et_slogan;
    private TextView tv_logo_tips;
    private ImageView iv_thumb;
    private TTfTextView tv_submit;
    private TakePhoto takePhoto;
    private CustomHelper customHelper;
    private InvokeParam invokeParam;
    /**
     * Remote logo URL set only by a completed upload; stays null until then, so the submit check
     * fails on it.
     */
    private String thumbUrl;
    /**
     * Built once in initData and reused by every result dialog, so the dismiss listener set in
     * initEvent applies to each dialog it shows.
     */
    private AlertDialog.Builder customizeDialogBuilder;
    /**
     * The dialog last shown by showFinishDialog; message 1 dismisses it, so that message must only
     * follow a showFinishDialog call.
     */
    private AlertDialog alertDialog;
    /**
     * -1 means no category has been picked; showSort replaces it with the chosen bean's id.
     */
    private int seletcdCategoryId = -1;

    /**
     * Message 1 is sent 3000 ms after a successful post and message 2 after a logo upload
     * completes.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Dismissing also runs the builder's dismiss listener, which finishes this
                // activity, so the form closes while the created-schools screen opens.
                alertDialog.dismiss();
                //提交成功跳转到我创建的学校页面
                Intent intent = new Intent();
                intent.setClass(CreateSchoolActivity.this, UserSchoolStatusActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("title", "我创建的");
                startActivity(intent);
            } else if (msg.what == 2) {
                // Clears the highlighted border that a failed logo check may have set on the
                // thumbnail.
                iv_thumb.setBackground(null);
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_school);
        customHelper = CustomHelper.of();

        // Hidden again by either callback of getSchoolCategory, so it stays up until the category
        // request returns.
        showProgressDialog(this, "");

        // Views must be bound before initData sets the title and before initEvent attaches
        // listeners to them.
        initView();

        initData();

        initEvent();
    }

    private void initView() {
        include_iv_back = (ImageView) findViewById(R.id.include_iv_back);
        include_tv_title = (TTfTextView) findViewById(R.id.include_tv_title);
        ll_category_name = (LinearLayout) findViewById(R.id.ll_category_name);
        tv_category_name = (TextView) findViewById(R.id.tv_category_name);

        et_school_name = (EditText) findViewById(R.id.et_school_name);
        et_school_introduce = (EditText) findViewById(R.id.et_school_introduce);
        et_slogan = (EditText) findViewById(R.id.et_slogan);
        tv_logo_tips = (TextView) findViewById(R.id.tv_logo_tips);
        ll_upload_pic = (LinearLayout) findViewById(R.id.ll_upload_pic);
        iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
        tv_submit = (TTfTextView) findViewById(R.id.tv_submit);

    }

    private void initData() {
        include_tv_title.setText("创建网校");
        schoolBeanArrayList = new ArrayList<>();
        customizeDialogBuilder =
                new AlertDialog.Builder(this, R.style.dialogNoBg);
        // Started here so the list is usually ready before the user taps the category row.
        getSchoolCategory();
    }

    private void initEvent() {
        include_iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                CreateSchoolActivity.this.finish();
            }
        });

        ll_category_name.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no categories yet, the picker would be empty, so the fetch is retried and
                // the tap is ignored.
                if (schoolBeanArrayList.size() == 0) {
                    T.s("分类获取中请稍候重试");
                    getSchoolCategory();
                    return;
                }
                showSort(schoolBeanArrayList);
            }
        });

        // A view keeps only one click listener, so this empty one is replaced by the listener set
        // further down that opens the agreement screen.
        tv_logo_tips.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

            }
        });

        ll_upload_pic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showSortDialog();
            }
        });
        iv_thumb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showSortDialog();
            }
        });

        // Checks run in order category, name, introduction, slogan, logo, and the first missing
        // one gets the highlighted border and stops submission; with the name filled but the
        // slogan empty, only the slogan is marked and nothing is posted.
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                AppLog.i(" thumbUrl = " + thumbUrl);
                if (seletcdCategoryId == -1) {
                    // Reset to the grey border when a category is picked in showSort.
                    ll_category_name.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    T.s("请选择学校分类");
                    return;
                }

                if (TextUtils.isEmpty(et_school_name.getText().toString())) {
                    et_school_name.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    T.s("请填写学校名字");
                    return;
                }

                if (TextUtils.isEmpty(et_school_introduce.getText().toString())) {
                    et_school_introduce.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    T.s("请填写学校简介");
                    return;
                }

                if (TextUtils.isEmpty(et_slogan.getText().toString())) {
                    et_slogan.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    T.s("请填写学校标语");
                    return;
                }

                // Only a finished upload sets thumbUrl, so a preview that is still uploading does
                // not count as a logo.
                if (TextUtils.isEmpty(thumbUrl)) {
                    iv_thumb.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    T.s("请上传logo");
                    return;
                }
                postCreateInfo();
            }
        });

        tv_logo_tips.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(CreateSchoolActivity.this, RegisterAgreementActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });

        // Each of these watchers restores the grey border as soon as its field is non-empty,
        // undoing the highlight from a failed submit check.
        et_school_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    et_school_name.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                }
            }
        });

        et_school_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    et_school_introduce.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                }
            }
        });

        et_slogan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    et_slogan.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                }
            }
        });

        // Every dialog shown from this builder finishes the activity when dismissed, including the
        // failure dialogs from postCreateInfo.
        customizeDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLog.i("-------");
                CreateSchoolActivity.this.finish();
            }
        });
    }

    /**
     * Fetches the first page of up to 20 categories; on code 1 it replaces the whole list,
     * otherwise it shows the server's message, and a JSON error leaves the list as it was.
     */
    private void getSchoolCategory() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("page", "1");
        params.put("per_page", "20");
        params.put("role", "student");
        OkHttpUtils.get()
                .url(Config.URL_SERVER_GET_COURSE_CATEGORY)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Hidden on both paths so the dialog from onCreate never stays on screen.
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            AppLog.i("学校类型 = " + response);
                            if (jsonObject.getInt("code") == 1) {
                                // The field is reassigned rather than appended to, so a repeated
                                // fetch does not duplicate entries.
                                schoolBeanArrayList = (ArrayList<SchoolListBean.SchoolBean>) JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                        new TypeToken<ArrayList<SchoolListBean.SchoolBean>>() {}.getType());
                            } else {
                                T.s(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                });
    }

    /**
     * 显示 选择分类弹框
     */
    private void showSort(final ArrayList<SchoolListBean.SchoolBean> list) {
        // Names are added in list order, so the picker's selected index also indexes the bean list
        // in the select callback.
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            strings.add(list.get(i).getName());
        }
        mPvOptions1 = new OptionsPickerView(this);
        mPvOptions1.setPicker(strings);
        mPvOptions1.setLabels("");
        mPvOptions1.setTitle("选择学校分类");
        mPvOptions1.setCyclic(false);

        mPvOptions1.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = list.get(options1).getName();
                AppLog.i("" + list.get(options1).getName());
                tv_category_name.setText(tx);
                ll_category_name.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                // Only options1 is used since the picker is given a single level of names.
                seletcdCategoryId = list.get(options1).getId();
            }
        });
        mPvOptions1.show();
    }

    /**
     * Action sheet with camera and album entries; both lead to TakePhoto, which reports back
     * through takeSuccess, takeFail or takeCancel.
     */
    private void showSortDialog() {
        new com.bigkoo.alertview.AlertView(null, null, "取消", null, new String[]{"拍照", "从相册选择"}, CreateSchoolActivity.this, com.bigkoo.alertview.AlertView.Style.ActionSheet, 5, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        // The camera and album calls pass identical arguments except the first
                        // boolean, true here and false for the album.
                        customHelper.onClick(
                                true,
                                getTakePhoto(),
                                true,
                                false,
                                true,
                                true,
                                false,
                                true,
                                true,
                                false,
                                false,
                                false,
                                DeviceUtils.dip2px(CreateSchoolActivity.this, 500),
                                DeviceUtils.dip2px(CreateSchoolActivity.this, 300),
                                1,
                                100 * 1024);
                        // Without the break the camera choice would also run the album call.
                        break;
                    case 1:
                        customHelper.onClick(
                                false,
                                getTakePhoto(),
                                true,
                                false,
                                true,
                                true,
                                false,
                                true,
                                true,
                                false,
                                false,
                                false,
                                DeviceUtils.dip2px(CreateSchoolActivity.this, 500),
                                DeviceUtils.dip2px(CreateSchoolActivity.this, 300),
                                1,
                                100 * 1024);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * Created lazily and cached, so the state saved, the activity results forwarded and the picks
     * started all go to the same instance; it is bound with this activity as the InvokeListener
     * whose invoke method checks permissions.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto store its pending state so a capture in progress can resume if the
        // activity is recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        com.jph.takephoto.permission.PermissionManager.TPermissionType type = com.jph.takephoto.permission.PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Uses the invokeParam kept by invoke when the check returned WAIT, so the interrupted
        // pick can continue once permissions are answered.
        com.jph.takephoto.permission.PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void takeSuccess(final TResult result) {
        AppLog.i("---takeSuccess-----" + result);
        // View updates and the upload start are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the upload placeholder so the thumbnail takes its place.
                ll_upload_pic.setVisibility(View.GONE);

                // The upload and the local preview both use the compressed file; the preview shows
                // at once and is replaced by the remote image when the upload completes.
                upLoad(result.getImage().getCompressPath());
                Glide.with(CreateSchoolActivity.this)
                        .load(new File(result.getImage().getCompressPath()))
                        .into(iv_thumb);
            }
        });


    }

    @Override
    public void takeFail(TResult result, String msg) {
        AppLog.i("takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        AppLog.i("result 操作取消");
    }

    @Override
    public com.jph.takephoto.permission.PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Only a WAIT result needs the parameter kept, because the pick then resumes from
        // onRequestPermissionsResult.
        com.jph.takephoto.permission.PermissionManager.TPermissionType type = com.jph.takephoto.permission.PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (com.jph.takephoto.permission.PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 七牛上传图片
     */
    public void upLoad(String file) {

        // Hidden only in completeSuccess, since this listener has no failure callback.
        showProgressDialog(this, "正在上传 请稍后...");

        Img7niuHttpUploadUtil.uploadImg(
                Config.URL_SERVER + "/file/file_uptoken",
                file,
                getPreferencesToken(),
                "image",
                0,
                new Img7niuHttpUploadUtil.CompleteListener() {
                    @Override
                    public void completeSuccess(String url) {
                        hideProgressDialog();
                        // Every question mark in the returned URL is encoded, so a URL like
                        // a.jpg?v=1 is stored as a.jpg%3Fv=1 and sent that way as the logo
                        // parameter.
                        thumbUrl = url.replace("?", "%3F");
                        // Clears any highlighted border on the thumbnail now that a logo exists.
                        mHandler.sendEmptyMessage(2);
                        GlideImgManager.loadImage(CreateSchoolActivity.this, thumbUrl, iv_thumb);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and album results come back here and must reach TakePhoto, or takeSuccess is
        // never called.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates a fresh view on each call because the shared builder keeps the last view set on it;
     * the dialog it shows is kept in alertDialog for message 1.
     */
    private void showFinishDialog(String msg) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_ceate_school_finish, null);
        customizeDialogBuilder.setView(dialogView);
        TextView tv_create_result = (TextView) dialogView.findViewById(R.id.tv_create_result);
        tv_create_result.setText(msg);
        alertDialog = customizeDialogBuilder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppLog.i("--------");
        // Drops a pending message 1 so the created-schools screen is not opened after the user has
        // left.
        mHandler.removeMessages(1);
        this.finish();
    }

    /**
     * 提交学校信息
     */
    public void postCreateInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(seletcdCategoryId));
        params.put("name", et_school_name.getText().toString());
        params.put("introduction", et_school_introduce.getText().toString());
        params.put("slogan", et_slogan.getText().toString());
        // Already checked non-empty by the submit handler, which is the only caller shown.
        params.put("logo", thumbUrl);
        OkHttpUtils.post()
                .url(Config.URL_SERVER_ORGANIZATION)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e(String.valueOf(e.getMessage()));
                        showFinishDialog("提交失败，请稍候重试");
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.i("---提交学校创建信息-----" + response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            AppLog.i("code = " + jsonObject.optInt("code"));
                            if (1 == jsonObject.optInt("code")) {
                                showFinishDialog("您已成功创建院校，\n审核成功后请在我的学校中查看~");
                                // Gives the user 3 seconds to read the dialog before message 1
                                // dismisses it and opens the created-schools screen.
                                mHandler.sendEmptyMessageDelayed(1, 3000);
                            } else {
                                T.s("提交失败，请稍候重试");
                            }
                        } catch (JSONException e) {
                            showFinishDialog("提交失败，请稍候重试");
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A message 1 still queued after destruction would dismiss a dialog and start an activity
        // from a finished screen, so it is removed here as well.
        mHandler.removeMessages(1);
    }
}
