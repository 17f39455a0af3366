/*
 * Lets the user enter a real name and ID card number and upload an ID card photo, then saves these
 * to the account profile. Tapping the camera row opens an action sheet, and the TakePhoto library
 * then captures or picks the image. takeSuccess gives the compressed file path to the presenter's
 * upLoad together with mHandler, whose message triggers a PUT that stores the picture on the
 * profile. Submitting checks the two text fields and the stored picture, then PUTs the name and
 * number. On success it returns RESULT_OK to the caller. Session is the shared state: it pre-fills
 * the form, gates submission and receives each value the server returns.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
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
import com.jaldabex.xuetianxia.base.BaseRetrofitActivity;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.user.presenter.SetIdCardPresenter;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.CircleImageView;
import com.jaldabex.xuetianxia.widget.CustomHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the TakePhoto result listener so capture outcomes arrive in takeSuccess, takeFail and
 * takeCancel. Implements InvokeListener so the library's permission checks pass through invoke.
 */
public class SetIdCardActivity extends BaseRetrofitActivity<SetIdCardPresenter> implements TakePhoto.TakeResultListener, InvokeListener {
    private RelativeLayout llName;
    private CircleImageView civ1;
    private RelativeLayout llIdCard;
    private CircleImageView civ2;
    private RelativeLayout llIdCardPic;
    private CircleImageView civ3;
    private TTfTextView tvText1;
    private RelativeLayout rlCamera;
    private ImageView ivCaptrue;
    private TTfTextView tvSubmit;
    private ContainsEmojiEditText etIdCard;
    private ContainsEmojiEditText etName;
    private TakePhoto takePhoto;
    /**
     * Set only when invoke reports that a permission request is pending.
     * onRequestPermissionsResult needs it to resume the interrupted TakePhoto call.
     */
    private InvokeParam invokeParam;
    /**
     * Assigned anew on every camera-row tap before the dialog opens, because the dialog's item
     * handler dereferences it.
     */
    private CustomHelper customHelper;
    // Receives the uploaded picture path in msg.obj and saves it to the account profile
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The path is encoded by CommonUtils.encode and added with addEncoded, so FormBody
            // sends it as given without encoding it a second time.
            RequestBody requestBody = new FormBody.Builder()
                    .addEncoded("id_card_pic", CommonUtils.encode(msg.obj.toString()))
                    .build();
            OkHttpUtils.put()
                    .url(Config.URL_SERVER + "/account/info")
                    .addHeader("Authorization", "bearer " + getPreferencesToken())
                    .requestBody(requestBody)
                    .build()
                    .execute(new CustomCallback() {
                        // Each handleMessage builds a new callback, so this cached object is
                        // parsed at most once per upload request.
                        private JSONObject jsonObject;

                        @Override
                        public void onFailure(Call call, Exception e) {
                            // The progress dialog is hidden on both failure and success, so
                            // neither outcome leaves it on screen.
                            hideProgressDialog();
                        }

                        @Override
                        public void onSuccess(String response) {
                            hideProgressDialog();
                            try {
                                if (jsonObject == null) {
                                    jsonObject = new JSONObject(response);
                                }
                                // Expects both "result" and "profile" in the response:
                                // optJSONObject returns null for a missing key, and a response
                                // lacking either is ignored.
                                JSONObject result = jsonObject.optJSONObject("result");
                                JSONObject profile = result == null ? null : result.optJSONObject("profile");
                                if (profile == null) {
                                    return;
                                }
                                // Stores the URL the server returned rather than the local file.
                                // The reload below then replaces the local preview that
                                // takeSuccess drew.
                                Session.setString("id_card_pic", profile.optString("id_card_pic"));
                                T.s("更换成功");
                                GlideImgManager.loadImage(SetIdCardActivity.this, Session.getString("id_card_pic"), ivCaptrue);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    };

    @Override
    protected SetIdCardPresenter loadPresenter() {
        return new SetIdCardPresenter();
    }

    @Override
    protected void initView() {
        llName = (RelativeLayout) findViewById(R.id.ll_name);
        civ1 = (CircleImageView) findViewById(R.id.civ1);
        llIdCard = (RelativeLayout) findViewById(R.id.ll_id_card);
        civ2 = (CircleImageView) findViewById(R.id.civ2);
        llIdCardPic = (RelativeLayout) findViewById(R.id.ll_id_card_pic);
        civ3 = (CircleImageView) findViewById(R.id.civ3);
        tvText1 = (TTfTextView) findViewById(R.id.tv_text1);
        rlCamera = (RelativeLayout) findViewById(R.id.rl_camera);
        ivCaptrue = (ImageView) findViewById(R.id.iv_captrue);
        tvSubmit = (TTfTextView) findViewById(R.id.tv_submit);
        etIdCard = (ContainsEmojiEditText) findViewById(R.id.et_id_card);
        etName = (ContainsEmojiEditText) findViewById(R.id.et_name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_id_card;
    }

    @Override
    protected void initData() {
        setTitle("个人身份信息");

        // Shows a previously saved picture only when one exists. The same Session key is what
        // verifyInfo requires before submitting.
        if (!CommonUtils.isEmpty(Session.getString("id_card_pic"))) {
            GlideImgManager.loadImage(this, Session.getString("id_card_pic"), ivCaptrue);
        }
        etName.setText(Session.getString("rel_name"));
        etIdCard.setText(Session.getString("id_card_num"));
    }

    @Override
    protected void initEvent() {
        rlCamera.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A fresh helper per tap, created before showSortDialog because the dialog's
                // handler uses it.
                customHelper = CustomHelper.of();
                showSortDialog();
            }
        });
        tvSubmit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                verifyInfo();
            }
        });
    }

    /**
     * Checks run in order and the first failure shows its toast and stops. Trimming makes
     * whitespace-only input count as empty. The picture check reads Session, so it passes only
     * after an upload response was stored or a value was already saved.
     */
    private void verifyInfo() {
        if (etName.getText().toString().trim().length() == 0) {
            T.s("请填写真实姓名");
        } else if (etIdCard.getText().toString().trim().length() == 0) {
            T.s("请填写有效身份证信息");
        } else if (CommonUtils.isEmpty(Session.getString("id_card_pic"))) {
            T.s("请上传真实身份证图片");
        } else {
            postPInfo();
        }
    }

    /**
     * Sends only the name and number; the picture was already saved separately through mHandler.
     * Both values are trimmed and pre-encoded like the picture path.
     */
    public void postPInfo() {
        String url = Config.URL_SERVER + "/account/info";
        RequestBody requestBody = new FormBody.Builder()
                .addEncoded("rel_name", CommonUtils.encode(etName.getText().toString().trim()))
                .addEncoded("id_card_num", CommonUtils.encode(etIdCard.getText().toString().trim()))
                .build();
        OkHttpUtils.put()
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .url(url)
                .requestBody(requestBody)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 is handled. Any other code leaves the screen open with
                            // nothing stored. getString throws JSONException when "result" is
                            // absent, and the catch below handles that.
                            if (1 == jsonObject.optInt("code")) {
                                UserInfoBean userInfoBean = (UserInfoBean) JSONUtil.jsonStrToObject(jsonObject.getString("result"), new TypeToken<UserInfoBean>() {
                                }.getType());
                                Session.setString("rel_name", userInfoBean.getProfile().getRel_name());
                                Session.setString("id_card_num", userInfoBean.getProfile().getId_card_num());
                                T.s("实名信息提交成功");
                                Intent intent = new Intent();
                                intent.putExtra("is_success", true);
                                // The caller learns of success through RESULT_OK plus the
                                // is_success extra before this activity closes.
                                setResult(RESULT_OK, intent);
                                SetIdCardActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showSortDialog() {
        // Action sheet with a cancel button and two items. Position 0 is the camera and 1 is the
        // album. The two onClick calls differ only in their first argument.
        AlertView alertView = new AlertView(null, null, "取消", null,
                new String[]{"拍照", "从相册选择"},
                this, AlertView.Style.ActionSheet, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        customHelper.onClick(true, getTakePhoto(), true, false, true, true, false, true, true, false, false, false, 500, 300, 1, 25600);
                        break;
                    case 1:
                        customHelper.onClick(false, getTakePhoto(), true, false, true, true, false, true, true, false, false, false, 500, 300, 1, 25600);
                        break;
                    default:
                        break;
                }

            }
        });
        alertView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto must see the camera or gallery result first, because it launched those intents
        // and turns their output into takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto save its in-progress state so a capture survives recreation of the
        // activity.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts the grant result into a permission type. The library then resumes or drops the
        // call stored in invokeParam by invoke.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Created lazily and bound through TakePhotoInvocationHandler, so the library's calls are
     * checked through invoke below before they run.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(final TResult result) {
        // Switches to the main thread before calling the presenter and Glide, since Glide's into()
        // has to run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts the upload and immediately previews the local compressed file. The
                // handler later swaps the preview for the server copy.
                mPresenter.upLoad(result.getImage().getCompressPath(), mHandler);
                Glide.with(SetIdCardActivity.this)
                        .load(new File(result.getImage().getCompressPath()))
                        .into(ivCaptrue);
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.e("result", "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.e("result", getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
