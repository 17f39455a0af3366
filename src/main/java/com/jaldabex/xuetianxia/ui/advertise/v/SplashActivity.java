/*
 * Full-screen launch screen that fetches the splash ads, asks for privacy consent on first use,
 * shows the ad images with a skip countdown, then opens MainActivity. Both ad callbacks lead to
 * isShowNoticeDailog, so the consent dialog waits for the network answer. After consent, a Handler
 * steps through adImageList with message 0 and ends with message 1. currentImageIndex and
 * adImageList are the state shared by the callbacks, the handler and the skip button.
 */
package com.jaldabex.xuetianxia.ui.advertise.v;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.jaldabex.xuetianxia.ChatUI.DemoHelper;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.beans.AutoLinkParmarsBean;
import com.jaldabex.xuetianxia.ui.advertise.p.PAdvertiseImp;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ImageUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.SessionSms;
import com.jaldabex.xuetianxia.util.UmInitConfig;
import com.jaldabex.xuetianxia.view.customview.CommonDialog;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

public class SplashActivity extends Activity implements IVAdvertise {
    private CommonDialog commonDialog;
    private ImageView iv_ad;
    private TTfTextView btn_time;
    private RelativeLayout ll_title;
    /**
     * Image URLs copied from the ad list; filled by getAdvertiseSuccess and left empty when the
     * request fails.
     */
    private ArrayList<String> adImageList = new ArrayList<>();
    /**
     * Index of the next image to load; the handler increments it after each image appears.
     */
    private int currentImageIndex = 0;
    private PAdvertiseImp pAdvertiseImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除Activity上方的状态栏（在findViewById前）
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        ll_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        btn_time = (TTfTextView) findViewById(R.id.btn_time);
    }

    private void initData() {

        ll_title.setSystemUiVisibility(View.INVISIBLE);
        pAdvertiseImp = new PAdvertiseImp(this);
        // When this activity is not the root of its task, it closes right away, before any ad
        // request is made.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // Asks for ads of type 40; the answer arrives through getAdvertiseSuccess or
        // getAdvertiseFailed.
        pAdvertiseImp.getAdvertise(40);

    }

    private void initEvent() {
        btn_time.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Removing queued message 0 stops the next image from loading once the user skips.
                // A message queued meanwhile (the last image's, or one that an image still loading
                // sends) finds the splash finishing and is dropped.
                currentImageIndex = 0;
                handler.removeMessages(0);
                startMianActivity();
            }
        });

    }

    @Override
    public void getAdvertiseSuccess(ArrayList<AdvertiseBean> advertiseList) {

        for (int i = 0; i < advertiseList.size(); i++) {
            adImageList.add(advertiseList.get(i).getImage());
        }

        AppLog.i("adImageList = " + adImageList.size());

        isShowNoticeDailog();

    }

    @Override
    public void getAdvertiseFailed(String info) {
        // Failure only logs the message, so adImageList stays empty and, after consent, the main
        // screen opens directly.
        AppLog.i(info);
        // 没有广告时继续走隐私弹窗/跳转主界面流程
        isShowNoticeDailog();
    }

    /**
     * Message 0 loads the image at currentImageIndex; any other what value opens the main screen.
     * Every message is queued with a one-second delay, so each image stays about a second on
     * screen plus its load time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppLog.i("currentImageIndex = " + currentImageIndex + "   adImageList.size() = " + adImageList.size());
            // A queued step is dropped once the activity is finishing, whether after a skip, after
            // message 1 or after closing from the dialog.
            if (isFinishing()) {
                return;
            }
            if (msg.what == 0) {
                Glide.with(getApplicationContext()).load(ImageUtils.verifyImgUrlHeader(SplashActivity.this, adImageList.get(currentImageIndex))).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        iv_ad.setImageDrawable(resource);
                        btn_time.setVisibility(View.VISIBLE);
                        // The countdown is the number of images still to show, including this one:
                        // with three images it reads 3s, then 2s, then 1s.
                        btn_time.setText("跳过" + (adImageList.size() - currentImageIndex) + "s");
                        currentImageIndex++;
                        // After the last image, for example when the index reaches 3 of 3, message
                        // 1 is sent instead, so the main screen opens a second later.
                        if (currentImageIndex == adImageList.size()) {
                            handler.sendEmptyMessageDelayed(1, 1000);// 广告图片已全部展示 跳转主界面
                        } else {
                            handler.sendEmptyMessageDelayed(0, 1000);// 获取广告成功 递归调用 获取广告图片
                        }

                    }
                });
            } else {
                currentImageIndex = 0;
                startMianActivity();
            }
        }
    };

    /**
     * Decides what follows the ad request. Without the stored consent flag it shows the privacy
     * dialog. With the flag, it queues the first ad image when there are any, otherwise it opens
     * the main screen at once.
     */
    public void isShowNoticeDailog() {

        // The key isFirstLaunchApp is set to true only on consent, so the default false means the
        // dialog is still needed.
        boolean isFirstLaunchApp = SessionSms.getBoolean("isFirstLaunchApp", false);

        AppLog.i("isFirstLaunchApp = " + isFirstLaunchApp);

        if (!isFirstLaunchApp) {
            String msgStr = "感谢您下载和使用学天下！<br />为了更好的保障您的个人权益，请务必阅读《隐私政策》和《用户服务协议》，以帮助您了解我们对您个人信息的收集/保存/使用等情况以及您享有的相关权利 <br />我们仅会根据您使用我们产品与服务的具体功能需要，收集必要的用户信息，任何信息、权限的授权，均仅会在您同意授权以及在授权范围内进行访问；<br />1.未经您的同意，我们不会和任何第三方共享您的个人信息。<br />2.您可以在我们的产品中访问、更正、删除您的个人信息并管理您的授权。<br />如果您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务。";
            CharSequence msgCls = Html.fromHtml(msgStr);
            // OnPositiveClick closes the splash without storing consent, so the dialog appears
            // again on the next launch.
            showCommonDialog(SplashActivity.this, false, "隐私政策", msgCls, "不同意", "同意", new CommonDialog.CommonDialogInterface() {
                @Override
                public void OnPositiveClick() {
                    hideCommonDialog();
                    finish();
                }

                @Override
                public void OnNegitiveClick() {
                    // Consent is stored and reported first; then the analytics, Tencent and chat
                    // helper SDKs are started before the ads or the main screen follow.
                    hideCommonDialog();
                    SessionSms.setBoolean("isFirstLaunchApp", true);
                    UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
                    //友盟统计初始化
                    UmInitConfig umInitConfig = new UmInitConfig();
                    umInitConfig.UmInit(getApplicationContext());
                    Tencent.setIsPermissionGranted(true);
                    DemoHelper.getInstance().init(getApplicationContext());
                    if (adImageList.size() > 0) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        startMianActivity();
                    }
                }
            });
            // commonDialog is non-null here because showCommonDialog creates it whenever it was
            // null.
            commonDialog.setMsgGravity(Gravity.LEFT);
            ArrayList<AutoLinkParmarsBean> autoLinkParmarsBeans = new ArrayList<>();
            autoLinkParmarsBeans.add(new AutoLinkParmarsBean("《隐私政策》", "隐私政策", "https://h5.app.example/AppView/privacy.html"));
            autoLinkParmarsBeans.add(new AutoLinkParmarsBean("《用户服务协议》", "用户服务协议", ""));
            commonDialog.setPrivacyAutoLink(R.color.blue, autoLinkParmarsBeans);
        } else if (adImageList.size() > 0) {
            // Once consent is given, each launch shows the ads before the main screen.
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            startMianActivity();
        }

    }

    /**
     * Builds the dialog only when none is held; an existing dialog is shown again as is, and the
     * new title, text and listener are ignored.
     */
    public void showCommonDialog(Context context, Boolean canceledOnTouchOutsideAble, String titleStr, CharSequence msgCls, String prositive, String negitive, CommonDialog.CommonDialogInterface commonDialogInterface) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(context, canceledOnTouchOutsideAble, titleStr, msgCls, prositive, negitive, commonDialogInterface);
            if (!commonDialog.isShowing()) {
                commonDialog.showCommonDialog();
            }
        } else {
            commonDialog.showCommonDialog();
        }
    }

    /**
     * Dismisses a showing dialog and always drops the reference, so the next showCommonDialog
     * builds a new one.
     */
    public void hideCommonDialog() {
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
        commonDialog = null;
    }

    /**
     * 跳转主界面
     */
    private void startMianActivity() {
        // Opens MainActivity with currentItem 0, then finishes the splash, which makes any later
        // queued handler message return early.
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), MainActivity.class);
        intent.putExtra("currentItem", 0);
        startActivity(intent);
        finish();
    }

}
