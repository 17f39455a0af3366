/*
 * Shows one short video, fetched by the "id" passed in the launching intent, and plays it on a
 * loop. It also lets the user follow the author, toggle a heart, comment, share, save the file or
 * open a linked course. onCreate binds the views, registers on EventBus and requests the video,
 * then wires the click handlers; each successful fetch replaces videoInfoBean, and showVideoInfo
 * redraws the screen from it. Follow and heart clicks change the bean first and then post through
 * ShortVideoModel; this activity, as listener, redraws on success and reverses the change on
 * failure. Refresh and login events trigger a refetch.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.ShortVideoListBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.home.model.ShortVideoModel;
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
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.JzvdStdTikTok;
import com.jaldabex.xuetianxia.view.customview.IconFontTV;
import com.jaldabex.xuetianxia.view.customview.InputTextMsgDialog;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Des:视频详情页
 */
public class VideoDetailActivity extends BaseActivity implements ShortVideoModel.FollowListener, ShortVideoModel.GiveHeartListener {

    private ShortVideoModel shortVideoModel = new ShortVideoModel();

    private ImageView iv_back;

    private JzvdStdTikTok jz_video;
    private RelativeLayout rl_gravatar;
    private CircleImageView civ_gravatar;
    private TTfTextView tv_follow;
    private RelativeLayout rl_heart;
    private IconFontTV if_heart;
    private TTfTextView tv_heart_num;
    private RelativeLayout rl_comment;
    private TTfTextView tv_comment_num;
    private RelativeLayout rl_share;
    private TTfTextView tv_title;
    private TTfTextView tv_content;
    private RelativeLayout rl_course;
    private TTfTextView tv_course_name;


    /**
     * Read from the intent extra "id", defaulting to -1 when absent, and passed unchanged to each
     * fetch.
     */
    private int id;
    /**
     * Starts as an empty bean so handlers wired before the first fetch returns read an object
     * rather than null. Every successful fetch replaces it wholesale, so any unconfirmed local
     * edit on the old object is dropped when a refresh arrives.
     */
    private ShortVideoListBean videoInfoBean = new ShortVideoListBean();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, since findViewById only finds views in the
        // inflated content.
        setContentView(R.layout.activity_video_detail);
        // initView runs first because initData leads to showVideoInfo, which writes into these
        // view fields.
        initView();
        initData();
        initEvent();

    }

    private void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);

        jz_video = (JzvdStdTikTok) findViewById(R.id.jz_video);
        rl_gravatar = (RelativeLayout) findViewById(R.id.rl_gravatar);
        civ_gravatar = (CircleImageView) findViewById(R.id.civ_gravatar);
        tv_follow = (TTfTextView) findViewById(R.id.tv_follow);
        rl_heart = (RelativeLayout) findViewById(R.id.rl_heart);
        if_heart = (IconFontTV) findViewById(R.id.if_heart);
        tv_heart_num = (TTfTextView) findViewById(R.id.tv_heart_num);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        tv_comment_num = (TTfTextView) findViewById(R.id.tv_comment_num);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        tv_title = (TTfTextView) findViewById(R.id.tv_title);
        tv_content = (TTfTextView) findViewById(R.id.tv_content);
        rl_course = (RelativeLayout) findViewById(R.id.rl_course);
        tv_course_name = (TTfTextView) findViewById(R.id.tv_course_name);


        // 透明状态栏
        DeviceUtils.setTranslucentStatus(this, true);
        // Applied after the translucent status bar is set, on the same window.
        DeviceUtils.setStatusBarTextMode(this, true);

    }

    private void initData() {
        // Registered before the first fetch so refresh and login events posted while it is pending
        // still reach fillData; onDestroy undoes this behind an isRegistered guard.
        EventBus.getDefault().register(this);
        id = getIntent().getIntExtra("id", -1);
        getVideoInfo();
    }

    private void initEvent() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Same routing as the avatar image listener set in showVideoInfo: is_teacher 1 opens the
        // teacher home with "teacher_id", any other value opens the student home with "user_id".
        // Both pass the current follow flag.
        rl_gravatar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                AppLog.i("is_teacher=" + videoInfoBean.is_teacher());
                if (videoInfoBean.is_teacher() == 1) {
                    Intent intent = new Intent(mActivity, TeacherHomeActivity.class);
                    intent.putExtra("teacher_id", videoInfoBean.getUser_id());
                    intent.putExtra("is_follow", videoInfoBean.is_follow());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, StudentHomeActivity.class);
                    intent.putExtra("user_id", videoInfoBean.getUser_id());
                    intent.putExtra("is_follow", videoInfoBean.is_follow());
                    startActivity(intent);
                }
            }
        });
        tv_follow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                // Follow needs a login; otherwise the login screen opens, and its finish event
                // makes fillData refetch the video.
                if (Session.getBoolean("islogin", false)) {
                    // Optimistic follow: the flag is set to 1 before the request, and
                    // postFollowSuccess later draws the label from it. Unfollowing goes through
                    // the confirmation in delDetailsDialog instead of posting at once.
                    if (videoInfoBean.is_follow() == 0) {
                        videoInfoBean.set_follow(1);
                        shortVideoModel.postFollow(getPreferencesToken(), videoInfoBean.getUser_id(), videoInfoBean.is_follow(), VideoDetailActivity.this);
                    } else {
                        delDetailsDialog();
                    }

                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }

            }
        });
        rl_heart.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                if (Session.getBoolean("islogin", false)) {
                    // Flips is_give and moves the count by one before posting. For example, 12
                    // hearts and not given becomes is_give 1 with 13 hearts, and the request
                    // carries flag 1. The views change only in postGiveHeartSuccess;
                    // postGiveHeartFail applies the reverse step.
                    if (videoInfoBean.is_give() == 0) {
                        videoInfoBean.set_give(1);
                        videoInfoBean.setHearts(videoInfoBean.getHearts() + 1);
                    } else {
                        videoInfoBean.set_give(0);
                        videoInfoBean.setHearts(videoInfoBean.getHearts() - 1);
                    }
                    shortVideoModel.postGiveHeart(getPreferencesToken(), videoInfoBean.getId(), videoInfoBean.is_give(), VideoDetailActivity.this);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }

            }
        });

        rl_comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // With no comments, the input dialog opens directly; otherwise CommentDialog opens
                // on the existing list. After a first comment succeeds, point_num is set to 1, so
                // the next tap opens the list.
                if (videoInfoBean.getPoint_num()==0){
                    final InputTextMsgDialog inputTextMsgDialog=  new InputTextMsgDialog(mActivity, R.style.Alert_Dialog_Style);
                    inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                        @Override
                        public void onTextSend(String msg) {
                            // On failure nothing is dismissed, so the input dialog stays open with
                            // the typed text.
                            shortVideoModel.postCommentAdd(Session.getString("token"), videoInfoBean.getId(), false, -1, msg, -1, -1, new ShortVideoModel.CommentAddListener() {
                                @Override
                                public void postCommentAddSuccess() {
                                    inputTextMsgDialog.dismiss();
                                    videoInfoBean.setPoint_num(1);
                                    tv_comment_num.setText(Integer.toString(videoInfoBean.getPoint_num()));
                                }

                                @Override
                                public void postCommentAddFail(String message) {

                                }
                            });
                        }

                        @Override
                        public void dismiss() {

                        }
                    });
                    inputTextMsgDialog.show();
                }else {
                    // The count reported on dismiss overwrites the label only; point_num in the
                    // bean is left as is, so the branch above keeps using the fetched value until
                    // the next fetch.
                    final CommentDialog dialog = new CommentDialog(mActivity, videoInfoBean.getId(), videoInfoBean.getUser_id(), new CommentDialog.OnCommentDismissListener() {
                        @Override
                        public void OnCommentDismiss(int commentCount) {
                            tv_comment_num.setText(Integer.toString(commentCount));
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        });
        rl_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                shareDialog(videoInfoBean);
            }
        });
        // This row is shown only when the bean's link is non-zero (see showVideoInfo); it opens
        // the recorded course by course_id.
        rl_course.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(mActivity, RecordCourseActivity.class);
                intent.putExtra("id", videoInfoBean.getCourse_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Called from initData and from fillData. Success replaces the bean and redraws everything,
     * including a fresh player setup; failure is ignored, so the screen keeps whatever data it
     * last had.
     */
    private void getVideoInfo() {
        shortVideoModel.getPickerInfo(id, getPreferencesToken(), new ShortVideoModel.PictureInfoListener() {
            @Override
            public void getPictureInfoSuccess(ShortVideoListBean shortVideoListBean) {
                videoInfoBean = shortVideoListBean;
                showVideoInfo();
            }

            @Override
            public void getPictureFail(String message) {

            }
        });
    }

    private void showVideoInfo() {
        GlideImgManager.loadImageCircle(this, videoInfoBean.getGravatar(), civ_gravatar);
        // Set again on every fetch, replacing the previous listener, so it always reads the
        // current videoInfoBean.
        civ_gravatar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                AppLog.i("is_teacher=" + videoInfoBean.is_teacher());
                if (videoInfoBean.is_teacher() == 1) {
                    Intent intent = new Intent(mActivity, TeacherHomeActivity.class);
                    intent.putExtra("teacher_id", videoInfoBean.getUser_id());
                    intent.putExtra("is_follow", videoInfoBean.is_follow());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, StudentHomeActivity.class);
                    intent.putExtra("user_id", videoInfoBean.getUser_id());
                    intent.putExtra("is_follow", videoInfoBean.is_follow());
                    startActivity(intent);
                }
            }
        });
        tv_title.setText(videoInfoBean.getTitle());
        tv_content.setText(videoInfoBean.getContent());
        // showTvHeart also reads the count from the bean, so both label and colour reflect the
        // fetched state.
        showTvFollow(videoInfoBean.is_follow());
        showTvHeart(videoInfoBean.is_give());
        tv_comment_num.setText(Integer.toString(videoInfoBean.getPoint_num()));
        // A link value of 0 hides the course row; any other value shows it.
        rl_course.setVisibility(videoInfoBean.getLink() == 0 ? View.GONE : View.VISIBLE);
        tv_course_name.setText(videoInfoBean.getCourse_name());
        GlideImgManager.loadImage(this, videoInfoBean.getCover(), jz_video.posterImageView);

        // Plays only the first URL, so the list must hold at least one entry; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        JZDataSource jzDataSource = new JZDataSource(videoInfoBean.getUrls().get(0), "");
        // Looping restarts the clip at its end instead of stopping.
        jzDataSource.looping = true;
        jz_video.setUp(jzDataSource, 0);
        // Clicking the start button in code begins playback without waiting for a user tap.
        jz_video.startButton.performClick();


    }

    private void showTvFollow(int isFollow) {
        // 1 shows "followed"; any other value shows the "follow" action.
        tv_follow.setText(isFollow == 1 ? "已关注" : "关注");
    }

    private void showTvHeart(int isGiveHeart) {
        // The count comes from the bean, not the parameter, so callers must update hearts before
        // calling. A not-given heart is drawn white, a given one in the heart colour.
        tv_heart_num.setText(Integer.toString(videoInfoBean.getHearts()));
        if_heart.setTextColor(getResources().getColor(isGiveHeart == 0 ? R.color.white : R.color.solid_heart_color));
    }


    /**
     * Works on the item passed in rather than the field, so the bean captured at click time is
     * used even if a refetch replaces the field meanwhile. Each branch is chosen by the clicked
     * view's id.
     */
    public void shareDialog(final ShortVideoListBean item) {

        ShortVideoShareDialog shareDialog = new ShortVideoShareDialog(this, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_wechat:
                        // The four share branches pass the same id, type, title, content and cover
                        // and differ only in the SHARE_MEDIA target.
                        ShareUtils.shareShortVideoDetail(mActivity, SHARE_MEDIA.WEIXIN, item.getId(), item.getType(), item.getTitle(), item.getContent(), item.getCover());
                        break;
                    case R.id.ll_wechat_friend:
                        ShareUtils.shareShortVideoDetail(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, item.getId(), item.getType(), item.getTitle(), item.getContent(), item.getCover());
                        break;
                    case R.id.ll_qq:
                        ShareUtils.shareShortVideoDetail(mActivity, SHARE_MEDIA.QQ, item.getId(), item.getType(), item.getTitle(), item.getContent(), item.getCover());
                        break;
                    case R.id.ll_sina:
                        ShareUtils.shareShortVideoDetail(mActivity, SHARE_MEDIA.SINA, item.getId(), item.getType(), item.getTitle(), item.getContent(), item.getCover());
                        break;
                    case R.id.ll_copy_link:
                        // The copied link is built from the item's id and type; a toast confirms
                        // the copy.
                        String link = "http://h5.app.example/demo/launch.html?id=" + item.getId() + "&type=" + item.getType();
                        DeviceUtils.copyToClipboard(mActivity, link);
                        T.s("已复制链接");
                        break;
                    case R.id.ll_report:
                        Intent reportIntent = new Intent();
                        // Reporting needs a login, as follow and heart do; a logged-out user is
                        // sent to the login screen instead.
                        if (Session.getBoolean("islogin", false)) {
                            reportIntent.setClass(mActivity, ReportActivity.class);
                            reportIntent.putExtra("id", item.getId());
                            reportIntent.putExtra("flag", "video");
                            mActivity.startActivity(reportIntent);
                        } else {
                            reportIntent.setClass(mActivity, LoginActivity.class);
                            mActivity.startActivity(reportIntent);
                        }
                        break;
                    case R.id.ll_save:
                        // Saving goes through the storage permission check before any download
                        // starts.
                        checkPermissionEnter(item);
                        break;
                }
            }
        });
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();

    }

    public void checkPermissionEnter(final ShortVideoListBean item) {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // This is a static field, so setting it here leaves it true for later checks made
        // elsewhere through PermissionsUtils.
        PermissionsUtils.showSystemSetting = true;
        PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                AppLog.i("权限通过-----");

                AppLog.i("保存的本地视频=" + item.getUrls().get(0));
                // Downloads the same first URL that the player uses.
                ImageUtils.downMp4(item.getUrls().get(0), mActivity);
            }

            @Override
            public void forbitPermissons() {
                // A refusal is only logged, and nothing is downloaded.
                AppLog.i("权限不通过-----");
            }
        };
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);

    }





    /**
     * Reached only when the follow flag is non-zero. Cancel (position 0) sets the flag back to 1
     * with no request; confirm (position 1) sets 0 and posts, and the result then goes through
     * postFollowSuccess or postFollowFail.
     */
    public void delDetailsDialog() {
        new AlertView("确定不关注了吗?", null, null, new String[]{"取消", "确定"}, null, this, AlertView.Style.Alert, 6, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {//点击事件回调方法
                switch (position) {
                    case 0:
                        videoInfoBean.set_follow(1);
                        break;
                    case 1:
                        videoInfoBean.set_follow(0);
                        shortVideoModel.postFollow(getPreferencesToken(), videoInfoBean.getUser_id(), videoInfoBean.is_follow(), VideoDetailActivity.this);

                        break;
                }
            }
        }).show();
    }

    @Override
    public void postFollowSuccess() {
        showTvFollow(videoInfoBean.is_follow());
        // This activity receives this event too, in fillData, so each confirmed follow change also
        // refetches the video.
        EventBus.getDefault().post(new TTEvent("is_follow_refresh"));
    }

    @Override
    public void postFollowFail(String message) {
        // Flips the flag between 0 and 1, undoing the optimistic change; the label needs no redraw
        // because it was never updated before the request.
        videoInfoBean.set_follow(videoInfoBean.is_follow() == 1 ? 0 : 1);
    }

    @Override
    public void postGiveHeartSuccess() {
        // The heart is redrawn only here, once the server has accepted the change made in the
        // click handler.
        showTvHeart(videoInfoBean.is_give());
        EventBus.getDefault().post(new TTEvent("/give_hearts/change"));

    }

    @Override
    public void postGiveHeartFail(String message) {
        // Undoes both the flag and the count, restoring the pre-click state; the views still show
        // that state because they were not redrawn.
        if (videoInfoBean.is_give() == 1) {
            videoInfoBean.set_give(0);
            videoInfoBean.setHearts(videoInfoBean.getHearts() - 1);
        } else {
            videoInfoBean.set_give(1);
            videoInfoBean.setHearts(videoInfoBean.getHearts() + 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player paused in onPause.
        Jzvd.goOnPlayOnResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback while the activity is not in the foreground.
        Jzvd.goOnPlayOnPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player before leaving; the guard makes unregistering safe even if
        // registration never happened.
        Jzvd.releaseAllVideos();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Delivered on the main thread, so the refetch and its later view updates start there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {

        // Sent by postFollowSuccess here and possibly by other screens; refetching picks up the
        // new follow state.
        if (event.getMessage().equals("is_follow_refresh")) {

            getVideoInfo();
        }
        //第一次登陆/注册登录成功之后
        if (event.getMessage().equals("login/finish") || event.getMessage().equals("second/login/finish")) {
            // After a first or repeated login the video is fetched again, so the per-user flags
            // match the logged-in user.
            getVideoInfo();
        }

    }
}
