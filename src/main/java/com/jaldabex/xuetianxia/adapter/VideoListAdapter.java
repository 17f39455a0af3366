/*
 * Binds each short-video item to one full-screen page: a looping player fed through the proxy
 * cache, the author avatar, follow, like and comment counts, and an optional course link. Click
 * handlers change the item first, call the shared ShortVideoModel, and on success redraw through
 * showTvFollow or showTvHeart and post a TTEvent on EventBus so other screens can refresh. Follow,
 * like and report first check the "islogin" session flag and open LoginActivity when it is false.
 * The share dialog dispatches on the clicked view id, and its save option runs a storage
 * permission check before downloading the item's first URL. mContext is cast to Activity for
 * sharing and permissions, so the adapter must be built with an Activity.
 */
package com.jaldabex.xuetianxia.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.danikula.videocache.HttpProxyCacheServer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.beans.ShortVideoListBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.home.model.ShortVideoModel;
import com.jaldabex.xuetianxia.ui.home.view.CommentDialog;
import com.jaldabex.xuetianxia.ui.home.view.ReportActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherHomeActivity;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.ImageUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.PermissionsUtils;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.ShareUtils;
import com.jaldabex.xuetianxia.util.ShortVideoShareDialog;
import com.jaldabex.xuetianxia.view.JzvdStdTikTok;
import com.jaldabex.xuetianxia.view.customview.ExpandableTextView2;
import com.jaldabex.xuetianxia.view.customview.InputTextMsgDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class VideoListAdapter extends BaseQuickAdapter<ShortVideoListBean> {
    /**
     * One model instance serves the network calls of every bound page's listeners.
     */
    private ShortVideoModel shortVideoModel = new ShortVideoModel();
    /**
     * Used for image loading, resources and starting activities, and cast to Activity in
     * shareDialog and checkPermissionEnter.
     */
    private Context mContext;
    public VideoListAdapter(Context context, ArrayList<ShortVideoListBean> data) {
        super(R.layout.item_short_video, data);
        mContext=context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ShortVideoListBean item, int position) {

        // Every call to convert rebinds the recycled page's player, labels and listeners from the
        // given item.
        JzvdStdTikTok jzvdStd = helper.getView(R.id.jz_video);
        GlideImgManager.loadImage(mContext, item.getCover(), jzvdStd.posterImageView);

        HttpProxyCacheServer proxy = MainApplication.getProxy(mContext);
        String proxyUrl;
        // Warms the cache for the following item only when one exists: with 5 items, position 3
        // preloads item 4, while position 4 skips the call because 5 < 5 is false.
        if (position+1<getItemCount()) {
            ShortVideoListBean nextShortVideo = getItem(position + 1);
            // Each item must carry at least one URL, since only element 0 is read here and below;
            // an empty list throws.
            AppLog.i("走缓存的下一个视频="+nextShortVideo.getUrls().get(0));
            proxy.preLoad(nextShortVideo.getUrls().get(0), 10);
        }
        // The player gets the proxy address instead of the raw URL, so playback reads through the
        // cache server.
        proxyUrl = proxy.getProxyUrl(item.getUrls().get(0));
        // setPlay starts playback when nothing plays or this player is the one playing; a page bound
        // before it is selected waits for the pager to start it.
        setPlay(jzvdStd, proxyUrl);
        GlideImgManager.loadImageCircle(mContext, item.getGravatar(), (ImageView) helper.getView(R.id.civ_gravatar));
        showTvFollow(helper, item);
        showTvHeart(helper, item);
        helper.setText(R.id.tv_comment_num, Integer.toString(item.getPoint_num()));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
        // A link of 0 hides the course row; any other value shows it.
        helper.getView(R.id.rl_course).setVisibility(item.getLink() == 0 ? View.GONE : View.VISIBLE);
        helper.setText(R.id.tv_course_name, item.getCourse_name());
        //进入头像发布者主页
        helper.getView(R.id.rl_gravatar).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                AppLog.i("is_teacher="+item.is_teacher());
                // Only is_teacher == 1 opens the teacher home with "teacher_id"; any other value
                // opens the student home with "user_id". Both pass the current follow flag.
                if (item.is_teacher()== 1) {
                    Intent intent = new Intent(mContext, TeacherHomeActivity.class);
                    intent.putExtra("teacher_id", item.getUser_id());
                    intent.putExtra("is_follow", item.is_follow());
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, StudentHomeActivity.class);
                    intent.putExtra("user_id", item.getUser_id());
                    intent.putExtra("is_follow", item.is_follow());
                    mContext.startActivity(intent);
                }
            }
        });
        //关注
        helper.getView(R.id.tv_follow).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                boolean isLogin = Session.getBoolean("islogin", false);
                if (isLogin) {
                    // The flag is set to 1 before the request so postFollow sends 1. The label is
                    // redrawn only on success, and a failure puts the flag back to 0. A user who
                    // already follows goes through the unfollow confirmation instead.
                    if (item.is_follow() == 0) {
                        item.set_follow(1);
                        shortVideoModel.postFollow(Session.getString("token"), item.getUser_id(), item.is_follow(), new ShortVideoModel.FollowListener() {
                            @Override
                            public void postFollowSuccess() {
                                showTvFollow(helper, item);
                                EventBus.getDefault().post(new TTEvent("is_follow_refresh"));
                            }

                            @Override
                            public void postFollowFail(String msg) {
                                item.set_follow(0);
                            }
                        });
                    } else {
                        delDetailsDialog(helper, item);
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        //点赞
        helper.getView(R.id.rl_heart).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                boolean isLogin = Session.getBoolean("islogin", false);
                if (isLogin) {
                    // Flag and count flip before the request, so the model receives the new state.
                    // Example: hearts 7 and not given becomes given 1 and hearts 8, and 1 is sent.
                    if (item.is_give() == 0) {
                        item.set_give(1);
                        item.setHearts(item.getHearts()+1);
                    } else {
                        item.set_give(0);
                        item.setHearts(item.getHearts()-1);
                    }
                    shortVideoModel.postGiveHeart(Session.getString("token"), item.getId(), item.is_give(), new ShortVideoModel.GiveHeartListener() {
                        @Override
                        public void postGiveHeartSuccess() {
                            showTvHeart(helper, item);
                            EventBus.getDefault().post(new TTEvent("/give_hearts/change"));
                        }

                        @Override
                        public void postGiveHeartFail(String msg) {
                            // Undoes the optimistic flip: in the example, given returns to 0 and
                            // hearts drops from 8 back to 7. The label was never redrawn, so it
                            // still shows the old values.
                            if (item.is_give() == 1) {
                                item.set_give(0);
                                item.setHearts(item.getHearts()-1);
                            } else {
                                item.set_give(1);
                                item.setHearts(item.getHearts()+1);
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        //评论
        helper.getView(R.id.rl_comment).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no comments there is nothing to list, so an input dialog opens directly.
                // Otherwise CommentDialog shows the existing comments.
                if (item.getPoint_num() == 0) {
                    final InputTextMsgDialog inputTextMsgDialog = new InputTextMsgDialog(mContext, R.style.Alert_Dialog_Style);
                    inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                        @Override
                        public void onTextSend(String msg) {
                            shortVideoModel.postCommentAdd(Session.getString("token"), item.getId(),false,-1, msg,-1,-1, new ShortVideoModel.CommentAddListener() {
                                @Override
                                public void postCommentAddSuccess() {
                                    inputTextMsgDialog.dismiss();
                                    // This branch is only reached when the count was 0, so one
                                    // successful comment makes it exactly 1.
                                    item.setPoint_num(1);
                                    helper.setText(R.id.tv_comment_num, Integer.toString(item.getPoint_num()));
                                }

                                @Override
                                public void postCommentAddFail(String msg) {
                                    // On failure the message is shown and the input dialog stays
                                    // open for another try.
                                    com.jaldabex.xuetianxia.util.T.s(msg);
                                }
                            });
                        }
                        @Override
                        public void dismiss() {
                        }
                    });
                    inputTextMsgDialog.show();
                } else {
                    CommentDialog dialog = new CommentDialog(mContext, item.getId(), item.getUser_id(), new CommentDialog.OnCommentDismissListener() {
                        @Override
                        public void OnCommentDismiss(int commentCount) {
                            // Both the item and the label take the count from the dialog.
                            item.setPoint_num(commentCount);
                            helper.setText(R.id.tv_comment_num, Integer.toString(commentCount));
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        });
        //分享
        helper.getView(R.id.rl_share).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                shareDialog(item);
            }
        });
        //点击课程
        helper.getView(R.id.rl_course).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, RecordCourseActivity.class);
                intent.putExtra("id", item.getCourse_id());
                mContext.startActivity(intent);
            }
        });

    }

    private void showTvFollow(BaseViewHolder helper, ShortVideoListBean item) {
        // Only is_follow == 1 shows the followed label; any other value shows the follow prompt.
        helper.setText(R.id.tv_follow, item.is_follow() == 1 ? "已关注" : "关注");
    }

    private void showTvHeart(BaseViewHolder helper, ShortVideoListBean item) {
        // The icon is white when the user has not liked the video and uses the solid heart color
        // otherwise. The number comes straight from the item's heart count.
        helper.setTextColor(R.id.if_heart,mContext.getResources().getColor(item.is_give() == 0?R.color.white:R.color.solid_heart_color));
        helper.setText(R.id.tv_heart_num, Integer.toString(item.getHearts()));
    }
   //关注对话框：
   public void delDetailsDialog(final BaseViewHolder helper, final ShortVideoListBean item) {
        // Index 0 (cancel) leaves is_follow at 1. Index 1 (confirm) sets it to 0, sends 0, and on
        // failure restores 1. The label changes only after a successful request.
        new AlertView("确定不关注了吗?", null, null
                , new String[]{"取消", "确定"}, null, mContext, AlertView.Style.Alert, 6, new
                OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position) {
                            case 0:
                                item.set_follow(1);
                                break;
                            case 1:
                                item.set_follow(0);
                                shortVideoModel.postFollow(Session.getString("token"), item.getUser_id(), item.is_follow(), new ShortVideoModel.FollowListener() {
                                    @Override
                                    public void postFollowSuccess() {
                                        showTvFollow(helper, item);
                                        EventBus.getDefault().post(new TTEvent("is_follow_refresh"));
                                    }

                                    @Override
                                    public void postFollowFail(String msg) {
                                        item.set_follow(1);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                }).show();

    }
    //视频播放
    public void setPlay(JzvdStdTikTok jzvdStd, String path) {
        AppLog.i("VideoListAdapter", path);
        // These are static fields on Jzvd, so they apply to every player in the process. Progress
        // is not saved, and the Wi-Fi tip is marked as already shown.
        Jzvd.SAVE_PROGRESS=false;
        Jzvd.WIFI_TIP_DIALOG_SHOWED=true;
        JZDataSource jzDataSource=new JZDataSource(path,"");
        // Looping makes the clip restart when it ends instead of stopping.
        jzDataSource. looping=true;
        jzvdStd.setUp(jzDataSource, 1);
        // The start button is clicked from code so playback begins without a tap, unless another
        // page's video is playing.
        if (Jzvd.CURRENT_JZVD == null || Jzvd.CURRENT_JZVD == jzvdStd) {
            jzvdStd.startButton.performClick();
        }

    }
    private void setExpandContent(BaseViewHolder helper, ShortVideoListBean shortVideoListBean) {
        // The text width is the screen width less 15 dp. Example: a 1080 px screen at density 3
        // gives 1080 - 45 = 1035 px. The text collapses to two lines and uses the same color for
        // both suffixes.
        int maxWidth = DeviceUtils.getDeviceSreenWidth(mContext) - DeviceUtils.dip2px(mContext, 15);
        ((ExpandableTextView2) helper.getView(R.id.expand_content)).initWidth(maxWidth);
        ((ExpandableTextView2) helper.getView(R.id.expand_content)).setMaxLines(2);
        ((ExpandableTextView2) helper.getView(R.id.expand_content)).setHasAnimation(true);
        ((ExpandableTextView2) helper.getView(R.id.expand_content)).setOpenSuffixColor(mContext.getResources().getColor(R.color.text_color));
        ((ExpandableTextView2) helper.getView(R.id.expand_content)).setCloseSuffixColor(mContext.getResources().getColor(R.color.text_color));
        ((ExpandableTextView2) helper.getView(R.id.expand_content)).setOriginalText(shortVideoListBean.getContent());
    }
    /**
     * 分享
     */
    public void shareDialog(ShortVideoListBean item) {
        ShortVideoShareDialog conditionSiftDialog = new ShortVideoShareDialog(mContext, 1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dispatches on the id of the tapped view. The four share targets pass the
                        // same item fields and differ only in SHARE_MEDIA.
                        switch (v.getId()) {
                            case R.id.ll_wechat:
                                ShareUtils.shareShortVideoDetail((Activity) mContext, SHARE_MEDIA.WEIXIN, item.getId(), item.getType(), item.getTitle(), item.getContent(), item.getCover());
                                break;
                            case R.id.ll_sina:
                                ShareUtils.shareShortVideoDetail((Activity) mContext, SHARE_MEDIA.SINA, item.getId(), item.getType(), item.getTitle(), item.getContent(), item.getCover());
                                break;
                            case R.id.ll_qq:
                                ShareUtils.shareShortVideoDetail((Activity) mContext, SHARE_MEDIA.QQ, item.getId(), item.getType(), item.getTitle(), item.getContent(), item.getCover());
                                break;
                            case R.id.ll_wechat_friend:
                                ShareUtils.shareShortVideoDetail((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE, item.getId(), item.getType(), item.getTitle(), item.getContent(), item.getCover());
                                break;
                            case R.id.ll_copy_link:
                                // The copied link carries the item's id and type as query
                                // parameters.
                                String url = "http://h5.videoshare.example/demo/launch.html?id=" + item.getId() + "&" + "type=" + item.getType();
                                DeviceUtils.copyToClipboard(mContext, url);
                                com.jaldabex.xuetianxia.util.T.s("已复制链接");
                                break;
                            case R.id.ll_report:
                                Intent intent = new Intent();
                                boolean login = Session.getBoolean("islogin", false);
                                // Reporting requires the login flag; without it the same intent is
                                // pointed at LoginActivity instead.
                                if (login) {
                                    intent.setClass(mContext, ReportActivity.class);
                                    intent.putExtra("id", item.getId());
                                    intent.putExtra("flag", "video");
                                    mContext.startActivity(intent);
                                } else {
                                    intent.setClass(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                                break;
                            case R.id.ll_save:
                                //保存视频
                                checkPermissionEnter(item);
                                break;
                            default:
                                break;
                        }
                    }
                });
        conditionSiftDialog.setCanceledOnTouchOutside(true);
        conditionSiftDialog.show();

    }
    public void checkPermissionEnter(ShortVideoListBean item){
        // Both read and write external storage are requested together. Only passPermissons
        // downloads the first URL through ImageUtils.downMp4; a refusal only logs.
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The flag is static, so the setting stays in effect for later PermissionsUtils checks
        // elsewhere.
        PermissionsUtils.showSystemSetting = true;//是否支持显示系统设置权限设置窗口跳转
        PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                AppLog.i("权限通过-----");
                AppLog.i("保存的本地视频="+item.getUrls().get(0));
                ImageUtils.downMp4(item.getUrls().get(0),mContext);
                }
            @Override
            public void forbitPermissons() {
                AppLog.i("权限不通过-----");
            }
        };
        PermissionsUtils.getInstance().chekPermissions((Activity) mContext, permissions, permissionsResult);
    }

}
