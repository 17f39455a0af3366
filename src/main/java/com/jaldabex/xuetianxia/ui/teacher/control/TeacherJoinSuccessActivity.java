/*
 * Shows the screen after a successful teacher join: the user's place in the teacher count and one
 * action button whose label and behaviour come from the "type" extra. Type 2 opens
 * CreateSchoolActivity; any other value opens a bottom sheet that offers a live or a recorded
 * course. The live path needs camera, storage-read and microphone permission. When any of these is
 * missing, a LivePermissionDialog lets the user request each one, and three flags set in
 * onRequestPermissionsResult keep the dialog's display in step with the grants. A result from the
 * recorded path comes back through onActivityResult and is passed on as a boolean "result" extra,
 * while back always reports false.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.ui.live.view.LiveASFirstActivity;
import com.jaldabex.xuetianxia.ui.login.control.RegisterAgreementActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.LivePermissionDialog;

public class TeacherJoinSuccessActivity extends Activity {
    private TTfTextView tv_title;
    private RelativeLayout rl_join;
    private TTfTextView tv_1;
    private TTfTextView tv_2;
    private IconFontTextView backButton;
    private TextView tv_domain;
    /**
     * Copied from the "type" extra in initData; -1 when the extra is absent.
     */
    private int type = -1;
    /**
     * Size for the permission dialog's window, built once in dialogPermission and reapplied on
     * every show.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Grant flags shown by the permission dialog. Each starts false, is set true only in
     * onRequestPermissionsResult when that permission is granted, and is never reset.
     */
    private boolean mIsCamera;
    private boolean mIsPhoto;
    private boolean mIsVoice;
    /**
     * Created on first need in dialogPermission and reused after that.
     */
    private LivePermissionDialog mLiveDialog;
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult. They
     * are separate from request code 1, which is used with startActivityForResult.
     */
    private int CAMERA_REQUEST = 1;
    private int GALLERY_REQUEST = 2;
    private int VOICE_REQUEST = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_join_success);
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        tv_title = (TTfTextView) findViewById(R.id.tv_title);
        rl_join = (RelativeLayout) findViewById(R.id.rl_join);
        tv_1 = (TTfTextView) findViewById(R.id.tv_1);
        tv_2 = (TTfTextView) findViewById(R.id.tv_2);
        backButton = (IconFontTextView) findViewById(R.id.backButton);
        tv_domain = (TextView) findViewById(R.id.tv_domain);
        tv_title.setText("入驻成功");
    }


    private void initData() {
        // Builds HTML in which the count is pink and enlarged between grey text; a missing
        // "total_teacher_count" shows 1. For example, a count of 57 renders as 57 in the large
        // pink font in the middle of the sentence.
        tv_2.setText(Html.fromHtml("<font color='#4b555e'>您是第 </font>" + "<font color='#FF1A9A'><big>" +
                "" + getIntent().getIntExtra("total_teacher_count", 1) + "" + "</big></font>" + "<font  color='#4b555e'> 位名师</font>"));
        type = getIntent().getIntExtra("type", -1);
        AppLog.i("----------type = " + type);
        // Type 1 and any unknown type get the same label; only type 2 differs.
        if (type == 1) {
            tv_domain.setText("我要开课");
        } else if (type == 2) {
            tv_domain.setText("创建网校");
        } else {
            tv_domain.setText("我要开课");
        }


    }


    private void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button reports result false, the same as onBackPressed.
                Intent intent = new Intent();
                intent.putExtra("result", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rl_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same type checks as initData, so the label and the action always
                // match.
                if (type == 1) {
                    //我要开课
                    showBottomWindow();

                } else if (type == 2) {
                    //创建网校
                    Intent intent = new Intent();
                    intent.setClass(TeacherJoinSuccessActivity.this, CreateSchoolActivity.class);
                    startActivity(intent);

                } else {
                    //默认开课
                    showBottomWindow();
                }
            }
        });

    }


    private void showBottomWindow() {
        // A new dialog is built on each tap, and no reference to it is kept after it is dismissed.
        final Dialog dialog = new Dialog(this, R.style.BottomDialogStyle);
        //1、使用弹窗类，获得弹窗布局对象。
        View contentView = View.inflate(this, R.layout.view_bottomdialog, null);
        IconFontTextView if_cancel = (IconFontTextView) contentView.findViewById(R.id.if_cancel);
        RelativeLayout rl_open_live = (RelativeLayout) contentView.findViewById(R.id.rl_open_live);
        RelativeLayout rl_opne_record = (RelativeLayout) contentView.findViewById(R.id.rl_opne_record);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);//外部点击取消
        // Minimum height is 40% of MainApplication.screenHeight; for example, a screenHeight of
        // 1920 gives 768.
        contentView.setMinimumHeight((int) (MainApplication.screenHeight * 0.40f));
        // 4、获得弹窗的窗口对象及其属性对象，设置弹窗的位置
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width at the bottom of the screen; the height wraps the content but is never
        // less than the minimum above.
        lp.width = MainApplication.screenWidth; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        //5、使用二级功能
        if_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rl_open_live.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The tapped row's view id tells prepareOpenCourse which course type was chosen.
                prepareOpenCourse(view.getId());
                dialog.dismiss();
            }
        });
        rl_opne_record.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                prepareOpenCourse(view.getId());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void prepareOpenCourse(int id) {

        // Does nothing when VisitorUtils.isLogin returns false for this activity.
        if (!VisitorUtils.isLogin(this)) {
            return;
        }
        // Any non-zero value counts as a teacher, and the agreement screen stores 1 on a
        // successful join. Users without the flag go back to the agreement screen, which is
        // started without asking for a result.
        int isTeacher = Session.getInt("is_teacher", 0);
        if (isTeacher != 0) {
            // The recorded path needs no permission check. It is started for a result with request
            // code 1, which onActivityResult handles.
            if (id == R.id.rl_opne_record) {
                Intent intent = new Intent(this, LiveASFirstActivity.class);
                intent.putExtra("isLive", false);
                startActivityForResult(intent, 1);

            } else if (id == R.id.rl_open_live) {
                // The live path needs all three permissions; if any is missing, the permission
                // dialog opens instead.
                if (checkPermissions()) {
                    // If "live_agreement" is true, the user goes straight to LiveASFirstActivity;
                    // otherwise RegisterAgreementActivity opens first with type 3.
                    boolean liveVisitors = Session.getBoolean("live_agreement", false);
                    if (liveVisitors) {
                        Intent intent = new Intent(this, LiveASFirstActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, RegisterAgreementActivity.class);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                    }
                } else {
                    dialogPermission();
                }
            }


        } else {
            Intent intent = new Intent();
            intent.setClass(this, TeacherJoinAgreeActivity.class);
            startActivity(intent);
        }

    }


    private void dialogPermission() {
        // The callback and window size are set up only the first time; later calls reshow the same
        // dialog.
        if (mLiveDialog == null) {
            mLiveDialog = new LivePermissionDialog(this, TeacherJoinSuccessActivity.this);
            mLiveDialog.setiOkClickCallback(new LivePermissionDialog.IOkClickCallback() {
                @Override
                public void okClick() {

                    // The current grants are read here, so a permission granted before the dialog
                    // opened also counts toward this check.
                    if (checkPermissions()) {
                        // Routes the same way as the live branch in prepareOpenCourse.
                        boolean liveVisitors = Session.getBoolean("live_agreement", false);
                        if (liveVisitors) {
                            Intent intent = new Intent(TeacherJoinSuccessActivity.this, LiveASFirstActivity.class);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(TeacherJoinSuccessActivity.this, RegisterAgreementActivity.class);
                            intent.putExtra("type", 3);
                            startActivity(intent);
                        }


                        //开播
                    } else {
                        T.s("请开启权限后才能进行开播");
                    }
                    // The dialog closes whether or not the permission check passed.
                    mLiveDialog.dismiss();

                }

                @Override
                public void cameraClick() {
                    // Each click requests only its own permission, and only if it isn't granted
                    // yet; for a permission already granted the click does nothing.
                    if (ContextCompat.checkSelfPermission(TeacherJoinSuccessActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
                    }
                }

                @Override
                public void photoClick() {
                    if (ContextCompat.checkSelfPermission(TeacherJoinSuccessActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_REQUEST);
                    }
                }

                @Override
                public void voiceClick() {

                    if (ContextCompat.checkSelfPermission(TeacherJoinSuccessActivity.this, Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_REQUEST);
                    }

                }
            });
            // Copies the dialog window's current attributes and overrides only the size: 226 by
            // 320 dp, converted to pixels.
            lp = new WindowManager.LayoutParams();
            lp.copyFrom(mLiveDialog.getWindow().getAttributes());
            lp.width = DensityUtil.dp2px(this, 226);
            lp.height = DensityUtil.dp2px(this, 320);
        }
        mLiveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLiveDialog.show();
        // Pushes the current flags on every show, so grants from earlier requests are displayed.
        mLiveDialog.setData(mIsCamera, mIsPhoto, mIsVoice);
        // Applied after show(), on the window the shown dialog uses.
        mLiveDialog.getWindow().setAttributes(lp);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each branch sets its flag and refreshes the dialog. mLiveDialog is non-null here because
        // these codes are requested only from its callbacks. An empty grantResults, as after a
        // cancelled request, is handled like a denial.
        if (requestCode == VOICE_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                T.s("授权成功");
                mIsVoice = true;
                mLiveDialog.setData(mIsCamera, mIsPhoto, true);

            } else {
                T.s("授权失败,请到设置授权管理中更改权限");
            }
            // Voice and gallery results return here without calling super; only the camera branch
            // and unmatched codes reach the super call.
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


    private boolean checkPermissions() {
        // True only when all three permissions are granted at the moment of the call; the checks
        // stop at the first failure, in the order camera, storage, microphone.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1, the recorded-course screen, and only when it returned data.
        // The "result" boolean is copied into this screen's result before it finishes, and
        // TeacherJoinAgreeActivity passes it on in the same way. Without data, this screen stays
        // open.
        if (null != data && requestCode == 1) {
            boolean result = data.getBooleanExtra("result", false);
            if (result) {
                Intent intent = new Intent();
                intent.putExtra("result", true);
                // The outcome is the boolean "result" extra.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("result", false);
        setResult(RESULT_OK, intent);
        finish();
    }

}
