/*
 * Shows one picture post, chosen by the "id" intent extra, along with its comments. The post info
 * request replaces pictureInfoBean and redraws the header, the image pager with its dot
 * indicators, and the follow and heart buttons. The comment request flattens the two-level comment
 * tree into data, which CommentMultiAdapter displays. Follow and heart clicks change
 * pictureInfoBean before the request is sent; the ShortVideoModel callbacks then either repaint
 * the buttons or undo the change. The activity registers with EventBus in initData and unregisters
 * in onDestroy, and fillData re-requests the post info when follow or login events arrive.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.CommentMultiAdapter;
import com.jaldabex.xuetianxia.adapter.WelcomeAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.FirstLevelBean;
import com.jaldabex.xuetianxia.beans.SecondLevelBean;
import com.jaldabex.xuetianxia.beans.ShortVideoListBean;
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
import com.jaldabex.xuetianxia.view.customview.IconFontTV;
import com.jaldabex.xuetianxia.view.customview.InputTextMsgDialog;
import com.jaldabex.xuetianxia.view.customview.MyViewPager;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.CircleImageView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片详情
 */
public class PickerDetailActivity extends BaseActivity implements ShortVideoModel.FollowListener, ShortVideoModel.GiveHeartListener {

    private Toolbar toolbar;
    private RecyclerView rv_comment;
    private CircleImageView civ_gravatar;
    private IconFontTV if_share, if_report, if_heart;
    private MyViewPager vp_image;
    private TTfTextView tv_name, tv_follow, tv_title, tv_content, tv_time, tv_comment_num, tv_comment, tv_heart_num;
    private LinearLayout ll_heart, ll_spot;
    /**
     * URL of the image that "save to album" writes. initPoint sets it to the first image, a long
     * press sets it to the pressed page's image, and passPermissons reads it.
     */
    private String picUrl;

    /**
     * Post id from the intent, or 0 if the extra is missing. The post info request, the comment
     * list request and every comment post use it.
     */
    private int id;
    private ShortVideoModel shortVideoModel = new ShortVideoModel();
    /**
     * Starts as an empty bean, so click handlers that run before the post info arrives still read
     * a non-null object. getPictureInfoSuccess replaces the whole bean.
     */
    private ShortVideoListBean pictureInfoBean = new ShortVideoListBean();
    /**
     * One inflated page per image URL, built by initViewPager. onPageSelected uses its size as the
     * number of dots to update.
     */
    private ArrayList<View> viewList;
    /**
     * Flat list given to the adapter, with each top-level comment followed directly by its
     * replies. The adapter receives this same list instance in the constructor and in setNewData,
     * so it must be cleared and refilled in place, never reassigned.
     */
    private List<MultiItemEntity> data = new ArrayList<>();
    /**
     * Top-level comments as the comment list request returned them. dataSort reads them to build
     * data and the comment count.
     */
    private List<FirstLevelBean> datas = new ArrayList<>();
    private CommentMultiAdapter commentAdapter;
    /**
     * Comment input dialog. It is created again on each open, because its send listener captures
     * the comment being replied to.
     */
    private InputTextMsgDialog inputTextMsgDialog;
    /**
     * Text and id of the comment whose action sheet is open. commentDialog sets them, and the copy
     * and report actions read them.
     */
    private String commentContent;
    private int commentId;


    /**
     * initView must run first, because initData's callbacks write to the adapter and views it
     * finds, and initEvent attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_detail);
        initView();
        initData();
        initEvent();
    }

    /**
     * Status bar styling runs before the view lookups. initCommentAdapter is called last because
     * it needs rv_comment to be found already.
     */
    public void initView() {
        DeviceUtils.setTranslucentStatus(this, true);
        DeviceUtils.setStatusBarTextMode(this, true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        civ_gravatar = (CircleImageView) findViewById(R.id.civ_gravatar);
        tv_name = (TTfTextView) findViewById(R.id.tv_name);
        tv_follow = (TTfTextView) findViewById(R.id.tv_follow);
        if_share = (IconFontTV) findViewById(R.id.if_share);
        vp_image = (MyViewPager) findViewById(R.id.vp_image);
        ll_spot = (LinearLayout) findViewById(R.id.ll_spot);
        tv_title = (TTfTextView) findViewById(R.id.tv_title);
        tv_content = (TTfTextView) findViewById(R.id.tv_content);
        tv_time = (TTfTextView) findViewById(R.id.tv_time);
        if_report = (IconFontTV) findViewById(R.id.if_report);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        tv_comment_num = (TTfTextView) findViewById(R.id.tv_comment_num);
        rv_comment = (RecyclerView) findViewById(R.id.rv_comment);
        tv_comment = (TTfTextView) findViewById(R.id.tv_comment);
        ll_heart = (LinearLayout) findViewById(R.id.ll_heart);
        if_heart = (IconFontTV) findViewById(R.id.if_heart);
        tv_heart_num = (TTfTextView) findViewById(R.id.tv_heart_num);
        initCommentAdapter();
    }

    private void initCommentAdapter() {
        // The adapter wraps the data list directly; the comment reload and setNewData keep reusing
        // that same instance.
        commentAdapter = new CommentMultiAdapter(data);
        rv_comment.setHasFixedSize(true);
        rv_comment.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_comment.setAdapter(commentAdapter);
    }

    /**
     * Both requests are started together, and either may finish first. For that reason, both
     * success paths push the author id to the adapter.
     */
    public void initData() {
        EventBus.getDefault().register(this);
        // An intent without an "id" extra gives 0, which is still sent to both requests.
        id = getIntent().getIntExtra("id", 0);
        getPictureInfo();
        getCommentList();
    }

    public void initEvent() {
        toolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        civ_gravatar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // is_teacher equal to 1 opens the teacher home with "teacher_id". Any other value
                // opens the student home with "user_id". Both pages receive the current follow
                // flag.
                AppLog.i("is_teacher=" + pictureInfoBean.is_teacher());
                if (pictureInfoBean.is_teacher() == 1) {
                    Intent intent = new Intent(mActivity, TeacherHomeActivity.class);
                    intent.putExtra("teacher_id", pictureInfoBean.getUser_id());
                    intent.putExtra("is_follow", pictureInfoBean.is_follow());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, StudentHomeActivity.class);
                    intent.putExtra("user_id", pictureInfoBean.getUser_id());
                    intent.putExtra("is_follow", pictureInfoBean.is_follow());
                    startActivity(intent);
                }
            }
        });

        tv_follow.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                // When not logged in, this opens the login page instead. When not following, it
                // sets the flag to 1 before posting, so postFollowSuccess only repaints and
                // postFollowFail flips the flag back. An unfollow always goes through the
                // confirmation dialog.
                if (Session.getBoolean("islogin", false)) {
                    if (pictureInfoBean.is_follow() == 0) {
                        pictureInfoBean.set_follow(1);
                        shortVideoModel.postFollow(getPreferencesToken(), pictureInfoBean.getUser_id(), pictureInfoBean.is_follow(), PickerDetailActivity.this);
                    } else {
                        delDetailsDialog();
                    }
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });

        ll_heart.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Toggles the heart and its count before posting the new is_give value. For
                // example, hearts 5 with is_give 0 becomes 6 with is_give 1, and 1 is sent. The
                // button is only repainted in postGiveHeartSuccess.
                if (Session.getBoolean("islogin", false)) {
                    if (pictureInfoBean.is_give() == 0) {
                        pictureInfoBean.set_give(1);
                        pictureInfoBean.setHearts(pictureInfoBean.getHearts() + 1);
                    } else {
                        pictureInfoBean.set_give(0);
                        pictureInfoBean.setHearts(pictureInfoBean.getHearts() - 1);
                    }
                    shortVideoModel.postGiveHeart(getPreferencesToken(), pictureInfoBean.getId(), pictureInfoBean.is_give(), PickerDetailActivity.this);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });

        if_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                shareDialog();
            }
        });

        if_report.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Reports the post with flag "video". Reporting a comment in commentDialog uses
                // flag "viewpoint" with the comment id instead.
                Intent intent = new Intent();
                if (Session.getBoolean("islogin", false)) {
                    intent.setClass(mActivity, ReportActivity.class);
                    intent.putExtra("id", pictureInfoBean.getId());
                    intent.putExtra("flag", "video");
                    startActivity(intent);
                } else {
                    intent.setClass(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });

        tv_comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (Session.getBoolean("islogin", false)) {
                    // A null item makes onTextSend take its last branch, which posts a new
                    // top-level comment with -1 for the user and comment ids.
                    initInputTextMsgDialog(null, null, -1);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        rv_comment.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // Item views are expected to carry an int tag. Tags 1 and 2 share one path, and
                // tag 3 does nothing. Only a click on rl_group opens a reply to the item at that
                // position in the flattened list.
                switch ((int) view.getTag()) {
                    case 1:
                    case 2://一级评论回复
                        if (view.getId() == R.id.rl_group) {
                            if (Session.getBoolean("islogin", false)) {
                                initInputTextMsgDialog((View) view.getParent(), (MultiItemEntity) adapter.getData().get(position), position);
                            } else {
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 3:
                        break;
                }
            }
        });


        rv_comment.addOnItemTouchListener(new OnItemChildLongClickListener() {
            @Override
            public void SimpleOnItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press on rl_group, for a tag 1 or 2 item, opens the reply, copy and
                // report sheet for that item.
                switch ((int) view.getTag()) {
                    case 1:
                    case 2://一级评论回复
                        if (view.getId() == R.id.rl_group) {
                            commentDialog(view, (MultiItemEntity) adapter.getData().get(position), position);
                        }
                        break;
                }
            }
        });
    }


    private void getPictureInfo() {
        // On failure nothing changes, so the previous bean and screen stay. On success the author
        // id is pushed to the adapter and the list is notified so rows can redraw, then the header
        // and pager are rebuilt.
        shortVideoModel.getPickerInfo(id, getPreferencesToken(), new ShortVideoModel.PictureInfoListener() {
            @Override
            public void getPictureInfoSuccess(ShortVideoListBean data) {
                pictureInfoBean = data;
                commentAdapter.setAuthorId(pictureInfoBean.getUser_id());
                commentAdapter.notifyDataSetChanged();
                showPictureInfo();
            }

            @Override
            public void getPictureFail(String msg) {

            }
        });
    }

    private void showPictureInfo() {
        // The avatar path from the bean is joined to Config.URL_IMAGE to build the full image URL.
        GlideImgManager.loadImageCircle(PickerDetailActivity.this, Config.URL_IMAGE + pictureInfoBean.getGravatar(), civ_gravatar);
        tv_name.setText(pictureInfoBean.getName());
        tv_title.setText(pictureInfoBean.getTitle());
        tv_content.setText(pictureInfoBean.getContent());
        tv_time.setText("发布于：" + pictureInfoBean.getFormat_time());

        showTvHeart(pictureInfoBean.is_give());
        showTvFollow(pictureInfoBean.is_follow());

        // The order matters. initViewPager must build viewList before the adapter is set.
        // initPoint must add one dot per URL, because onPageSelected reads ll_spot children by
        // page index.
        initViewPager(pictureInfoBean);
        initPoint(pictureInfoBean);
        vp_image.setAdapter(new WelcomeAdapter(viewList));
        vp_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot whose tag equals the selected page, and greys all the others.
                // This relies on ll_spot having at least as many children as viewList has pages.
                for (int i = 0; i < viewList.size(); i++) {
                    ImageView imageView = (ImageView) ll_spot.getChildAt(i);
                    int point_position = (int) imageView.getTag();
                    if (point_position == position) {
                        imageView.setImageResource(R.drawable.shape_circle_ff1a9a);
                    } else {
                        imageView.setImageResource(R.drawable.shape_circle_cccccc);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 处理关注按钮
    private void showTvFollow(int is_follow) {
        // A flag of 1 shows the grey "followed" style. Any other value shows the main-colour
        // "follow" style.
        tv_follow.setText(is_follow == 1 ? "已关注" : "关注");
        tv_follow.setTextColor(getResources().getColor(is_follow == 1 ? R.color.lines_1px : R.color.my_course_org));
        tv_follow.setBackground(getResources().getDrawable(is_follow == 1 ? R.drawable.bg_stroke_grey1 : R.drawable.bg_stroke_main1));
    }

    // 处理点赞按钮
    private void showTvHeart(int is_give) {
        // The count always comes from the bean, not the argument. is_give 0 shows the empty heart,
        // and any other value shows the solid heart.
        tv_heart_num.setText(Integer.toString(pictureInfoBean.getHearts()));
        if_heart.setText(is_give == 0 ? R.string.if_empty_heart : R.string.if_solid_heart);
        if_heart.setTextColor(getResources().getColor(is_give == 0 ? R.color.empty_heart_color : R.color.solid_heart_color));
    }

    /**
     * Every page uses the post's single width and height, scaled to screen width. For example, a
     * 1080 px screen and a 540×720 post give a scale of 2.0 and a height of 1440.
     */
    private void initViewPager(ShortVideoListBean item) {
        viewList = new ArrayList<>();
        for (int i = 0; i < item.getUrls().size(); i++) {
            View item_view = LayoutInflater.from(this).inflate(R.layout.item_vp, null, false);
            // The page index stored here lets the long-press handler look up its URL.
            item_view.setTag(i);
            ImageView iv_image = (ImageView) item_view.findViewById(R.id.iv_image);
            TextView tv_current = (TextView) item_view.findViewById(R.id.tv_current);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            int itemWidth = DeviceUtils.getDeviceSreenWidth(this);
            layoutParams.width = itemWidth;
            float scale = (float) itemWidth / item.getWidth();
            layoutParams.height = (int) (item.getHeight() * scale);
            iv_image.setLayoutParams(layoutParams);
            AppLog.i("图片资源=" + item.getUrls().get(i) + " width=" + layoutParams.width + " height=" + layoutParams.height);
            Glide.with(this).load(item.getUrls().get(i)).into(iv_image);

            // The "2/5"-style counter is hidden when there is only one image.
            if (item.getUrls().size() == 1) {
                tv_current.setVisibility(View.GONE);
            } else {
                tv_current.setVisibility(View.VISIBLE);
            }
            tv_current.setText((i + 1) + "/" + item.getUrls().size());
            item_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Saves the pressed page's image, not simply the first one. Returning false
                    // leaves the long press unconsumed.
                    int picPosition = (int) v.getTag();
                    picUrl = item.getUrls().get(picPosition);
                    saveLocalDialog();
                    return false;
                }
            });
            viewList.add(item_view);
        }
    }

    private void initPoint(ShortVideoListBean item) {
        // Old dots are removed first, so rebuilding the pager after a refetch does not stack extra
        // dots.
        ll_spot.removeAllViews();
        for (int i = 0; i < item.getUrls().size(); i++) {
            ImageView iv_point = new ImageView(this);
            iv_point.setTag(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // With one image, the dot strip is hidden entirely.
            if (item.getUrls().size() == 1) {
                iv_point.setVisibility(View.GONE);
                ll_spot.setVisibility(View.GONE);
            } else {
                iv_point.setVisibility(View.VISIBLE);
                ll_spot.setVisibility(View.VISIBLE);
            }
            // The first dot starts highlighted and picUrl is reset to the first image, which
            // matches page 0 shown after setAdapter. The other dots get 4 px side margins.
            if (i == 0) {
                iv_point.setBackgroundResource(R.drawable.shape_circle_ff1a9a);
                picUrl = item.getUrls().get(i);
            } else {
                layoutParams.leftMargin = 4;
                layoutParams.rightMargin = 4;
                iv_point.setBackgroundResource(R.drawable.shape_circle_cccccc);
            }
            iv_point.setLayoutParams(layoutParams);
            ll_spot.addView(iv_point);
        }
    }

    @Override
    public void postFollowSuccess() {
        // The flag already holds the new value from the click or dialog. The event posted here is
        // also received by this activity's fillData, which then re-requests the post info.
        showTvFollow(pictureInfoBean.is_follow());
        EventBus.getDefault().post(new TTEvent("is_follow_refresh"));
    }

    @Override
    public void postFollowFail(String msg) {
        // Flips the flag back to the value it had before the click, then repaints the button.
        pictureInfoBean.set_follow(pictureInfoBean.is_follow() == 1 ? 0 : 1);
        showTvFollow(pictureInfoBean.is_follow());
    }

    @Override
    public void postGiveHeartSuccess() {
        // The bean already holds the toggled state and count; this only repaints and broadcasts
        // the change.
        showTvHeart(pictureInfoBean.is_give());
        EventBus.getDefault().post(new TTEvent("/give_hearts/change"));
    }

    @Override
    public void postGiveHeartFail(String msg) {
        // Reverses the click's local change to both the flag and the count. No repaint is needed
        // because the button was never repainted for the failed toggle.
        if (pictureInfoBean.is_give() == 1) {
            pictureInfoBean.set_give(0);
            pictureInfoBean.setHearts(pictureInfoBean.getHearts() - 1);
        } else {
            pictureInfoBean.set_give(1);
            pictureInfoBean.setHearts(pictureInfoBean.getHearts() + 1);
        }
    }

    public void shareDialog() {
        ShortVideoShareDialog shareDialog = new ShortVideoShareDialog(this, 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four platform rows shares the same post id, type, title, content and
                // cover; only the SHARE_MEDIA target differs.
                switch (v.getId()) {
                    case R.id.ll_wechat:
                        ShareUtils.shareShortVideoDetail(mActivity, SHARE_MEDIA.WEIXIN, pictureInfoBean.getId(), pictureInfoBean.getType(),
                                pictureInfoBean.getTitle(), pictureInfoBean.getContent(), pictureInfoBean.getCover());
                        break;
                    case R.id.ll_wechat_friend:
                        ShareUtils.shareShortVideoDetail(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, pictureInfoBean.getId(), pictureInfoBean.getType(),
                                pictureInfoBean.getTitle(), pictureInfoBean.getContent(), pictureInfoBean.getCover());
                        break;
                    case R.id.ll_sina:
                        ShareUtils.shareShortVideoDetail(mActivity, SHARE_MEDIA.SINA, pictureInfoBean.getId(), pictureInfoBean.getType(),
                                pictureInfoBean.getTitle(), pictureInfoBean.getContent(), pictureInfoBean.getCover());
                        break;
                    case R.id.ll_qq:
                        ShareUtils.shareShortVideoDetail(mActivity, SHARE_MEDIA.QQ, pictureInfoBean.getId(), pictureInfoBean.getType(),
                                pictureInfoBean.getTitle(), pictureInfoBean.getContent(), pictureInfoBean.getCover());
                        break;
                }
            }
        });
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    public void delDetailsDialog() {
        new AlertView("确定不关注了吗?", null, null, new String[]{"取消", "确定"}, null, this, AlertView.Style.Alert, 6,
                new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Button 0 ("cancel") keeps the flag at 1 and sends nothing. Button 1 sets
                        // it to 0 and posts the unfollow, whose outcome is handled by the same
                        // follow callbacks.
                        switch (position) {
                            case 0:
                                pictureInfoBean.set_follow(1);
                                break;
                            case 1:
                                pictureInfoBean.set_follow(0);
                                shortVideoModel.postFollow(getPreferencesToken(), pictureInfoBean.getUser_id(), pictureInfoBean.is_follow(), PickerDetailActivity.this);
                                break;
                        }
                    }
                }).show();
    }

    public void saveLocalDialog() {
        AppLog.i("保存的本地图片=" + picUrl);
        new AlertView(null, null, "取消", new String[]{"保存到本地相册"}, null, this, AlertView.Style.ActionSheet, 5,
                new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int pos) {
                        // The only sheet item, index 0, starts the permission check. The cancel
                        // button is not an item.
                        switch (pos) {
                            case 0:
                                checkPermissionEnter();
                                break;
                        }
                    }
                }).show();
    }

    public void checkPermissionEnter() {
        // Asks for storage read and write. The image at picUrl is saved only when both pass; a
        // denial is just logged.
        String[] ms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsUtils.showSystemSetting = true;//是否支持显示系统设置权限设置窗口跳转
        PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                AppLog.i("权限通过-----");
                ImageUtils.saveImg(picUrl, mActivity);

            }

            @Override
            public void forbitPermissons() {
                AppLog.i("权限不通过-----");

            }
        };
        PermissionsUtils.getInstance().chekPermissions(this, ms, permissionsResult);
    }

    //---------------------------二级评论列表---------------------
    private void getCommentList() {
        // Both lists are cleared before refilling, so reloading after a new comment does not
        // duplicate rows. The comment count is hidden when there are no top-level comments.
        shortVideoModel.getCommentList(id, new ShortVideoModel.CommentListListener() {
            @Override
            public void getCommentListSuccess(ArrayList<FirstLevelBean> data) {
                PickerDetailActivity.this.data.clear();
                datas.clear();
                datas.addAll(data);
                dataSort(0);
                commentAdapter.setNewData(PickerDetailActivity.this.data);
                // Set again here in case the post info arrived first. If it has not arrived yet,
                // getPictureInfoSuccess sets the author id later.
                commentAdapter.setAuthorId(pictureInfoBean.getUser_id());
                if (datas.size() == 0) {
                    tv_comment_num.setVisibility(View.GONE);
                } else {
                    tv_comment_num.setVisibility(View.VISIBLE);
                }
                noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_comment),
                        MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
                sendHandlerYesOrNo((ArrayList) PickerDetailActivity.this.data);
            }

            @Override
            public void getCommentListFail(String msg) {

            }
        });
    }

    /**
     * Appends each top-level comment to data, followed by its replies. Replies are also added to
     * the count. For example, comments A (with 2 replies), B and C give [A, a1, a2, B, C] and
     * "共5条评论". A null or empty child list adds only the parent.
     */
    private void dataSort(int type) {
        int count = datas.size();
        for (int i = 0; i < datas.size(); i++) {
            FirstLevelBean array = datas.get(i);
            List<SecondLevelBean> dates = array.getChild();
            if (dates != null && !dates.isEmpty()) {
                count += dates.size();
                data.add(array);
                for (int j = 0; j < dates.size(); j++) {
                    SecondLevelBean item = dates.get(j);
                    data.add(item);
                }
            } else {
                data.add(array);
            }
        }
        tv_comment_num.setText("共" + count + "条评论");
    }

    private void initInputTextMsgDialog(final View view, final MultiItemEntity item, final int position) {
        // The old dialog is always discarded first. That means the null check always creates a new
        // dialog whose listener captures the current item, so a reply cannot go to a comment
        // chosen earlier.
        dismissInputDialog();
        if (null == inputTextMsgDialog) {
            inputTextMsgDialog = new InputTextMsgDialog(this, R.style.dialog);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    if (item instanceof FirstLevelBean) {
                        // When replying to a top-level comment, this passes false, that comment's
                        // author uid, and its id as both ids.
                        shortVideoModel.postCommentAdd(getPreferencesToken(), id, false, ((FirstLevelBean) item).getUid(), msg, ((FirstLevelBean) item).getId(), ((FirstLevelBean) item).getId(),
                                new ShortVideoModel.CommentAddListener() {
                                    @Override
                                    public void postCommentAddSuccess() {
                                        getCommentList();
                                        rv_comment.scrollToPosition(0);
                                    }

                                    @Override
                                    public void postCommentAddFail(String msg) {

                                    }
                                });
                    } else if (item instanceof SecondLevelBean) {
                        // When replying to a reply, this passes true, the reply's author uid, its
                        // getPoint_id, and its own id.
                        shortVideoModel.postCommentAdd(getPreferencesToken(), id, true, ((SecondLevelBean) item).getUid(), msg, ((SecondLevelBean) item).getPoint_id(), ((SecondLevelBean) item).getId(),
                                new ShortVideoModel.CommentAddListener() {
                                    @Override
                                    public void postCommentAddSuccess() {
                                        getCommentList();
                                        rv_comment.scrollToPosition(0);
                                    }

                                    @Override
                                    public void postCommentAddFail(String msg) {

                                    }
                                });
                    } else {
                        shortVideoModel.postCommentAdd(getPreferencesToken(), id, false, -1, msg, -1, -1,
                                new ShortVideoModel.CommentAddListener() {
                                    @Override
                                    public void postCommentAddSuccess() {
                                        // Each of the three success paths reloads the whole
                                        // comment list and scrolls back to the top.
                                        getCommentList();
                                        rv_comment.scrollToPosition(0);
                                    }

                                    @Override
                                    public void postCommentAddFail(String msg) {

                                    }
                                });
                    }

                }

                @Override
                public void dismiss() {
                }
            });
        }
        inputTextMsgDialog.show();
    }

    private void dismissInputDialog() {
        // Closes the dialog if it is showing, then cancels it and drops the reference, so the next
        // open builds a new one.
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    public void commentDialog(final View view, final MultiItemEntity item, final int position) {
        // Stores the text and id before showing the sheet, for the copy and report actions. An
        // item of any other type keeps the previous values.
        if (item instanceof FirstLevelBean) {//一级评论
            commentContent = ((FirstLevelBean) item).getContent();
            commentId = ((FirstLevelBean) item).getId();
        } else if (item instanceof SecondLevelBean) {//二级评论
            commentContent = ((SecondLevelBean) item).getContent();
            commentId = ((SecondLevelBean) item).getId();
        }

        new AlertView(null, null, "取消", new String[]{"回复", "复制", "举报"}, null, this, AlertView.Style.ActionSheet, 5,
                new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Sheet index 0 replies to the same item through the input dialog. Index 1
                        // copies the stored text. Index 2 reports the stored comment id, or opens
                        // login when the user is logged out.
                        switch (position) {
                            case 0:
                                initInputTextMsgDialog((View) view.getParent(), item, position);
                                break;
                            case 1:
                                DeviceUtils.copyToClipboard(mActivity, commentContent);
                                T.s("已复制");
                                break;
                            case 2:
                                Intent intent = new Intent();
                                if (Session.getBoolean("islogin", false)) {
                                    intent.setClass(mActivity, ReportActivity.class);
                                    intent.putExtra("id", commentId);
                                    intent.putExtra("flag", "viewpoint");
                                } else {
                                    intent.setClass(mActivity, LoginActivity.class);
                                }
                                startActivity(intent);
                                break;
                        }
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids unregistering when initData's registration never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 接收事件消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        // Runs on the main thread, so the refetch can update views. Both follow refreshes,
        // including the one this activity posts itself, and login completion re-request the post
        // info with the current token.
        AppLog.i("message=" + event.getMessage());
        if (event.getMessage().equals("is_follow_refresh")) {
            getPictureInfo();
        }
        if (event.getMessage().equals("login/finish") || event.getMessage().equals("second/login/finish")) {//刷新列表
            getPictureInfo();
        }
    }

}
