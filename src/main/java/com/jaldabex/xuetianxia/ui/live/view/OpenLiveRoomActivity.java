/*
 * Shows the entry screen for starting a live class, and its content depends on the stored
 * "is_teacher" flag: non-teachers see a prompt that leads to TeacherJoinAgreeActivity, and
 * teachers see a start button. The start button checks login and then whether camera,
 * external-storage read and audio-record permissions are all granted. If they are, it opens
 * LiveASFirstActivity, or RegisterAgreementActivity with type 3 when "live_agreement" is not
 * stored as true, and then finishes. Otherwise it opens a LivePermissionDialog whose buttons
 * request each permission separately. onRequestPermissionsResult records each grant in a flag and
 * pushes the three flags back into that dialog.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.ui.login.control.RegisterAgreementActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherJoinAgreeActivity;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.supertext.RippleAdjuster;
import com.jaldabex.xuetianxia.view.supertext.SuperTextView;
import com.jaldabex.xuetianxia.widget.LivePermissionDialog;

import me.drakeet.uiview.UIButton;

public class OpenLiveRoomActivity extends BaseActivity {

    private LinearLayout llOpenCourse;
    private UIButton btnTea;
    private IconFontTextView ifClose;
    private IconFontTextView if1;
    private TextView tv2;
    private SuperTextView stvClick;
    private LivePermissionDialog mLiveDialog;
    private WindowManager.LayoutParams lp;
    /**
     * These grant flags start false even if a permission was granted before this screen opened.
     * Only onRequestPermissionsResult sets them, and nothing resets them; dialogPermission hands
     * them to the dialog each time it opens.
     */
    private boolean mIsCamera;
    private boolean mIsPhoto;
    private boolean mIsVoice;
    /**
     * These request codes let onRequestPermissionsResult tell the three single-permission requests
     * apart.
     */
    private int CAMERA_REQUEST = 1;
    private int GALLERY_REQUEST = 2;
    private int VOICE_REQUEST = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_live);
        // initView must run before initEvent, because initEvent attaches listeners to stvClick or
        // btnTea, and only initView assigns them, in the same is_teacher branch.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // A missing value defaults to 0 and is treated as non-teacher. Only the views of the
        // chosen branch are looked up, so the other branch's fields stay null.
        if (Session.getInt("is_teacher", 0) == 0) {
            LinearLayout llBecTea = findViewById(R.id.ll_bec_tea);
            llBecTea.setVisibility(View.VISIBLE);
            stvClick = findViewById(R.id.stv_click);
            if1 = findViewById(R.id.if_1);
            tv2 = findViewById(R.id.tv_2);
            // Html.fromHtml turns the font tags into colored spans, so only the middle part of
            // each line is colored.
            if1.setText(Html.fromHtml("您还不是我们的" + "<font  color=#20cc85> " + getResources().getString(R.string.live_room_bea_tea) + "</font>" + " 网约名师，"));
            tv2.setText(Html.fromHtml("只有成为学天下网约名师才可以" + "<font  color=#ff9043> 直播授课。</font>"));
        } else {
            llOpenCourse = findViewById(R.id.ll_open_course);
            btnTea = findViewById(R.id.btn_tea);
            llOpenCourse.setVisibility(View.VISIBLE);
        }
        // The close icon is looked up outside the branch because both variants use it.
        ifClose = findViewById(R.id.if_close);
    }

    private void initData() {
    }

    private void initEvent() {
        if (Session.getInt("is_teacher", 0) == 0) {
            stvClick.setAdjuster(new RippleAdjuster(getResources().getColor(R.color.green)));
            stvClick.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // A visitor who is not logged in only closes this screen here;
                    // VisitorUtils.isLogin receives the activity as context.
                    if (!VisitorUtils.isLogin(OpenLiveRoomActivity.this)) {
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(OpenLiveRoomActivity.this, TeacherJoinAgreeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else {
            btnTea.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (!VisitorUtils.isLogin(OpenLiveRoomActivity.this)) {
                        finish();
                    } else {
                        // All three permissions must be granted; if even one is missing, the
                        // dialog opens instead of a live screen.
                        if (checkPermissions()) {
                            // The default false sends a user with no stored agreement flag to the
                            // agreement screen with type 3 before going live.
                            if (Session.getBoolean("live_agreement", false)) {
                                Intent intent = new Intent(OpenLiveRoomActivity.this, LiveASFirstActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(OpenLiveRoomActivity.this, RegisterAgreementActivity.class);
                                intent.putExtra("type", 3);
                                startActivity(intent);
                            }
                            // The screen is finished after either route, so backing out of the
                            // next screen does not return here.
                            finish();
                        } else {
                            dialogPermission();
                        }
                    }
                }
            });
        }

        ifClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }


    /**
     * The dialog, its callbacks and its layout params are built once and reused. Each call
     * re-applies the transparent background, shows the dialog, passes the current grant flags and
     * then applies the stored size.
     */
    private void dialogPermission() {
        if (mLiveDialog == null) {
            mLiveDialog = new LivePermissionDialog(OpenLiveRoomActivity.this, this);
            mLiveDialog.setiOkClickCallback(new LivePermissionDialog.IOkClickCallback() {
                @Override
                public void okClick() {
                    // The current grants are read here, so a permission granted before the dialog
                    // opened also counts toward this check.
                    if (checkPermissions()) {
                        if (Session.getBoolean("live_agreement", false)) {
                            Intent intent = new Intent(OpenLiveRoomActivity.this, LiveASFirstActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(OpenLiveRoomActivity.this, RegisterAgreementActivity.class);
                            intent.putExtra("type", 3);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        T.s("请开启权限后才能进行开播");
                    }
                    // The dialog is dismissed on both outcomes; when a permission is still
                    // missing, the user must tap start again to reopen it.
                    mLiveDialog.dismiss();
                }

                @Override
                public void cameraClick() {
                    // The camera request is only sent when the permission is not yet granted; the
                    // result arrives in onRequestPermissionsResult under CAMERA_REQUEST.
                    if (ContextCompat.checkSelfPermission(OpenLiveRoomActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
                    }
                }

                @Override
                public void photoClick() {
                    // From Android M on, the storage request is sent without a prior check; below
                    // M, it is only sent when the permission is not granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_REQUEST);
                    } else {
                        if (ContextCompat.checkSelfPermission(OpenLiveRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_REQUEST);
                        }
                    }
                }

                @Override
                public void voiceClick() {
                    if (ContextCompat.checkSelfPermission(OpenLiveRoomActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_REQUEST);
                    }
                }
            });

            // copyFrom keeps the dialog's other window attributes, and only width and height are
            // replaced: 226 by 320 dp, converted to pixels for this screen's density by
            // DensityUtil.dp2px.
            lp = new WindowManager.LayoutParams();
            lp.copyFrom(mLiveDialog.getWindow().getAttributes());
            lp.width = DensityUtil.dp2px(OpenLiveRoomActivity.this, 226);
            lp.height = DensityUtil.dp2px(OpenLiveRoomActivity.this, 320);
        }
        // ColorDrawable(0) is fully transparent, so only the dialog's own layout is drawn.
        mLiveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mLiveDialog.show();
        mLiveDialog.setData(mIsCamera, mIsPhoto, mIsVoice);
        mLiveDialog.getWindow().setAttributes(lp);
    }


    private boolean checkPermissions() {
        // The && chain stops at the first permission that is not granted.
        return ContextCompat.checkSelfPermission(OpenLiveRoomActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(OpenLiveRoomActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request asks for one permission, so only grantResults[0] is read. An empty array,
        // as when the request is interrupted, counts as a refusal. The voice and gallery branches
        // return before super, while the camera branch and any other code fall through to it.
        if (requestCode == VOICE_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                T.s("授权成功");
                mIsVoice = true;
                mLiveDialog.setData(mIsCamera, mIsPhoto, true);
            } else {
                T.s("授权失败,请到设置授权管理中更改权限");
            }
            return;
        } else if (requestCode == GALLERY_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                T.s("授权成功");
                mIsPhoto = true;
                mLiveDialog.setData(mIsCamera, true, mIsVoice);
            } else {
                T.s("授权失败,请到设置授权管理中更改权限");
            }
            return;
        } else if (requestCode == CAMERA_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                T.s("授权成功");
                mIsCamera = true;
                mLiveDialog.setData(true, mIsPhoto, mIsVoice);

            } else {
                T.s("授权失败,请到设置授权管理中更改权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
