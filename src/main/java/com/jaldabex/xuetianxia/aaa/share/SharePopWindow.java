/*
 * Shows a bottom popup that shares a web link through the UMeng social SDK to SHARE_MEDIA.WEIXIN
 * or WEIXIN_CIRCLE. showPopWindow rejects any empty field, builds the view and PopupWindow on
 * first use and reuses them, binds click listeners to the current arguments, and dims the activity
 * while the popup is open. Picking a target runs createShareContent, which builds a UMWeb link
 * card and starts a ShareAction. A successful result dismisses the popup, and every dismissal
 * releases UMShareAPI and restores the background alpha.
 */
package com.jaldabex.xuetianxia.aaa.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.aaa.utils.DeviceUtils;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;

public class SharePopWindow {

    /**
     * Used to inflate the popup, build the share request and change the background alpha, and kept
     * for every later show.
     */
    private Activity mActivity;
    private PopupWindow popupWindow;
    private View popWinowView;
    private LinearLayout ll_weichat;
    private LinearLayout ll_weichat_circle;
    private TextView tv_cancel;
    private String shareUrl;
    private String title;
    private String imageurl;
    private String description;

    public SharePopWindow(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void showPopWindow(final String shareUrl, final String title, final String imageurl, final String description) {
        // Fields are checked in order, and the first empty or null one calls T.s with its message
        // and returns before anything is shown.
        if (TextUtils.isEmpty(shareUrl)) {
            T.s("连接地址为空!");
            return;
        } else if (TextUtils.isEmpty(title)) {
            T.s("分享的标题为空!");
            return;
        } else if (TextUtils.isEmpty(imageurl)) {
            T.s("分享的缩略图为空!");
            return;
        } else if (TextUtils.isEmpty(description)) {
            T.s("分享的链接描述为空!");
            return;
        } else {
            this.shareUrl = shareUrl;
            this.title = title;
            this.imageurl = imageurl;
            this.description = description;
            // The view and the window are each built once, so repeated calls reuse the same popup.
            if (popWinowView == null) {
                popWinowView = View.inflate(mActivity, R.layout.share_popwindow, null);
            }
            if (popupWindow == null) {
                // The last argument makes the popup focusable, so it takes input focus while
                // shown.
                popupWindow = new PopupWindow(popWinowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                // Child views are looked up only when the window is built, since the inflated view
                // is reused afterwards.
                ll_weichat = (LinearLayout) popWinowView.findViewById(R.id.ll_weichat);
                ll_weichat_circle = (LinearLayout) popWinowView.findViewById(R.id.ll_weichat_circle);
                tv_cancel = (TextView) popWinowView.findViewById(R.id.tv_cancel);
            }

            // Listeners are set again on every call so that they capture this call's final
            // parameters instead of those from the first show.
            tv_cancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    popupWindow.dismiss();
                }
            });

            ll_weichat.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // Sharing starts only when DeviceUtils.isInstall(1) returns true; otherwise
                    // T.s is called with a message.
                    if(DeviceUtils.isInstall(1)){
                        createShareContent(mActivity, shareUrl, title, imageurl, description, SHARE_MEDIA.WEIXIN);
                    }else{
                        T.s("请先安装微信");
                    }
                }

            });
            ll_weichat_circle.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    if(DeviceUtils.isInstall(1)){
                        // Identical to the handler above except for the SHARE_MEDIA.WEIXIN_CIRCLE
                        // target.
                        createShareContent(mActivity, shareUrl, title, imageurl, description, SHARE_MEDIA.WEIXIN_CIRCLE);
                    }else{
                        T.s("请先安装微信");
                    }


                }
            });

            //弹窗消失时执行监听
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs on every dismissal, whether by cancel, share success or other
                    // dismissal, to free SDK resources and undo the 0.5f alpha set below.
                    UMShareAPI.get(mActivity).release();
                    //恢复
                    DeviceUtils.backgroundAlpha(mActivity, 1.0f);
                }
            });
            //设置背景 透明程度
            DeviceUtils.backgroundAlpha(mActivity, 0.5f);

            //从底部弹出
            popupWindow.showAtLocation(mActivity.getLayoutInflater().inflate(R.layout.layout_html,null), Gravity.BOTTOM, 0, 0);

        }

    }

    private void createShareContent(Activity mActivity, String shareUrl, String title, String image, String description,SHARE_MEDIA platforrm) {
        // The image string becomes the link thumbnail, and the URL, title and description go on
        // the UMWeb card.
        UMImage umImage = new UMImage(mActivity,image);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(umImage);
        web.setDescription(description);
        new ShareAction(mActivity)
                .setPlatform(platforrm)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        AppLog.i("开始分享 platform = " + platform);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        AppLog.i(" 打开社交平成功 ");
                        // Only a successful result dismisses the popup; after an error or cancel
                        // it stays open so another target or cancel can be chosen.
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        AppLog.i(" 分享失败 ---- " + t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        AppLog.i(" 分享取消 ");
                    }
                })
                .share();
    }
}
