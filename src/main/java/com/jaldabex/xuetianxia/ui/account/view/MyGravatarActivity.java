/*
 * Replaces the user's avatar, starting from the image stored in Session under "gravatar". The
 * update label opens an action sheet to take a photo or pick one from the album through TakePhoto,
 * and a successful pick is previewed and remembered as a local compressed path. Confirming hands
 * that path and mHandler to MyGravatarPresenter.upLoad. When a Message reaches mHandler, its obj
 * text is sent as the encoded "gravatar" field in a PUT to the account info endpoint. A reply
 * carrying a result stores the new gravatar in Session, reloads the image and closes the screen.
 * Permission checks, activity results and saved state all go through one lazily created TakePhoto
 * instance.
 */
package com.jaldabex.xuetianxia.ui.account.view;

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
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.account.presenter.MyGravatarPresenter;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.CustomHelper;
import com.jaldabex.xuetianxia.widget.PhotoChooserPopWin;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGravatarActivity extends BaseRetrofitActivity<MyGravatarPresenter> implements TakePhoto.TakeResultListener, InvokeListener {

    private ImageView ivGravatar;
    private TTfTextView tvUpdateGravatar;
    private TTfTextView tvCancel;
    private TTfTextView tvOk;
    /**
     * Compressed file path of the latest pick; it has meaning only once isNull is true.
     */
    private String mPicUrl;
    /**
     * Starts false and becomes true only in takeSuccess, so confirming before any pick shows a
     * hint instead of uploading.
     */
    private boolean isNull = false;
    private PhotoChooserPopWin popWin;
    private TakePhoto takePhoto;
    private CustomHelper customHelper;
    /**
     * Held only when a permission check answers WAIT, so that onRequestPermissionsResult can
     * resume the pending TakePhoto call.
     */
    private InvokeParam invokeParam;
    private RelativeLayout rl_gravatar;
    /**
     * 更新头像
     */
    private Handler mHandler = new Handler() {

        // The no-argument Handler binds to the Looper of the thread that creates it, here the main
        // thread building the activity, so this runs where hideProgressDialog and finish may be
        // called.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj must be non-null; its string form goes through CommonUtils.encode and is
            // added as already-encoded form data.
            RequestBody formBody = new FormBody.Builder()
                    .addEncoded("gravatar", CommonUtils.encode(msg.obj.toString()))
                    .build();
            OkHttpUtils
                    .put()
                    .url(Config.URL_SERVER + "/account/info")
                    .addHeader("Authorization", "bearer " + getPreferencesToken())
                    .requestBody(formBody)
                    .build()
                    .execute(new CustomCallback() {
                        // Parsed on the first success and reused if this callback object receives
                        // another reply.
                        private JSONObject jsonObject;

                        @Override
                        public void onFailure(Call call, Exception e) {
                            // Only hides the progress dialog; the user stays on the screen and
                            // sees no message.
                            hideProgressDialog();
                        }

                        @Override
                        public void onSuccess(String response) {
                            hideProgressDialog();
                            try {
                                if (jsonObject == null) {
                                    jsonObject = new JSONObject(response);
                                }
                                // A reply without a "result" object is ignored.
                                JSONObject data = jsonObject.optJSONObject("result");
                                if (data == null) {
                                    return;
                                }
                                // The server's value, not the local path, becomes the stored
                                // gravatar.
                                Session.setString("gravatar", data.optString("gravatar"));
                                T.s("更换成功");
                                GlideImgManager.loadImage(MyGravatarActivity.this, Session.getString("gravatar"), ivGravatar);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }
    };

    @Override
    protected MyGravatarPresenter loadPresenter() {
        return new MyGravatarPresenter();
    }

    @Override
    protected void initView() {
        ivGravatar = (ImageView) findViewById(R.id.iv_gravatar);
        tvUpdateGravatar = (TTfTextView) findViewById(R.id.tv_update_gravatar);
        tvCancel = (TTfTextView) findViewById(R.id.tv_cancel);
        tvOk = (TTfTextView) findViewById(R.id.tv_ok);
        rl_gravatar = (RelativeLayout) findViewById(R.id.rl_gravatar);
        popWin = new PhotoChooserPopWin(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_gravatar;
    }

    @Override
    protected void initData() {


        // Shows the saved avatar until a new pick replaces the preview.
        GlideImgManager.loadImage(this, Session.getString("gravatar"), ivGravatar);

    }

    @Override
    protected void initEvent() {
        /**
         * 取消
         */
        tvCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });

        /**
         * 确认上传头像
         */
        tvOk.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (isNull) {
                    mPresenter.upLoad(mPicUrl, mHandler);
                } else {
                    T.s("更换过图片才有效哦");
                }
            }
        });

        /**
         * 更新头像
         */
        tvUpdateGravatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new helper is made on each tap, and the sheet callback below uses it.
                customHelper = CustomHelper.of();
                showSortDialog();
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to TakePhoto first so the camera or gallery result turns into takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showSortDialog() {
        // Item order matters: index 0 is the photo entry and index 1 the album entry in the switch
        // below; "取消" is the cancel button.
        String[] menu = {"拍照", "从相册选择"};
        new com.bigkoo.alertview.AlertView(null, null, "取消", null, menu, this, com.bigkoo.alertview.AlertView.Style.ActionSheet, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        // The two calls differ only in the first argument, true for the photo
                        // entry and false for the album entry; the last argument evaluates to 800
                        // * 64 = 51200.
                        customHelper.onClick(true, getTakePhoto(), true, false, true, true, false, true, true, false, false, false, 800, 800, 1, 800 * 64);
                        break;
                    case 1:
                        customHelper.onClick(false, getTakePhoto(), true, false, true, true, false, true, true, false, false, false, 800, 800, 1, 800 * 64);
                        break;
                }

            }
        })
                .show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto store its pending state in the bundle along with the activity's own
        // state.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant results into a permission type, which handlePermissionsResult uses with
        // the stored invokeParam to continue or drop the pending request.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // Created once and reused, so results, permission callbacks and saved state all reach the
        // same instance; the invocation-handler wrapper routes calls through invoke for permission
        // checks.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(final TResult result) {
        // Posted to the UI thread before the fields and the ImageView are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isNull = true;
                mPicUrl = result.getImage().getCompressPath();
                AppLog.i("原图路径=" + result.getImage().getOriginalPath());
                AppLog.i("原图压缩路径=" + result.getImage().getCompressPath());
                // This is only a preview; nothing is uploaded until the user confirms with tvOk.
                Glide.with(MyGravatarActivity.this).load(new File(mPicUrl)).into(ivGravatar);
            }
        });

    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failures and cancels only log, so isNull and mPicUrl keep any earlier pick.
        Log.e("result", "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.e("result", getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Any other permission type is returned without storing the parameter.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
