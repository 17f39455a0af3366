/*
 * Binds each post of a follow feed to a row that shows either an image carousel (type 1) or a
 * looping video player (type 2), along with the avatar, name, time, like state, comment count,
 * title and a collapsible description. convert picks the media branch, fills the shared views, and
 * wires handlers that open profile, detail, comment, share and report screens. Like and comment
 * actions go through one ShortVideoModel, which updates the bound item in place before the row is
 * repainted. The picUrl field is shared by binding, long-press, the share sheet and the permission
 * callback, and it must name the image to save before checkPermissionEnter runs with type 1.
 * Several handlers cast the context to Activity, so the adapter needs an Activity context.
 */
package com.jaldabex.xuetianxia.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.ShortVideoListBean;
import com.jaldabex.xuetianxia.ui.home.model.ShortVideoModel;
import com.jaldabex.xuetianxia.ui.home.view.CommentDialog;
import com.jaldabex.xuetianxia.ui.home.view.PickerDetailActivity;
import com.jaldabex.xuetianxia.ui.home.view.ReportActivity;
import com.jaldabex.xuetianxia.ui.home.view.VideoDetailActivity;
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
import com.jaldabex.xuetianxia.view.JzvdStdVolume;
import com.jaldabex.xuetianxia.view.customview.ExpandableTextView2;
import com.jaldabex.xuetianxia.view.customview.InputTextMsgDialog;
import com.jaldabex.xuetianxia.view.customview.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends BaseQuickAdapter<ShortVideoListBean> {
    /**
     * Pages built by the most recent initViewPager call. The field is reassigned on every image
     * bind, so it only describes the row that was bound last.
     */
    private List<View> viewList;
    private Context mContext;
    private ArrayList<ShortVideoListBean> list;
    private ImageView[] dotViews;
    /**
     * One model instance serves every like and comment request from all rows.
     */
    private ShortVideoModel shortVideoModel = new ShortVideoModel();
    private int previousPointEnale = 0;  //上一个选中的位置
    private boolean volumeOpen = false;   // 默认静音
    /**
     * Written during image binding and on long-press, and read when an image is saved; because one
     * field serves the whole adapter, the last writer wins.
     */
    private String picUrl;  //当前下载的图片

    /**
     * The same data list goes to the base adapter and is kept here; convert compares its size with
     * the position to find the last row.
     */
    public FollowListAdapter(Context context, ArrayList data) {
        super(R.layout.item_follow_list, data);
        this.mContext = context;
        this.list = data;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ShortVideoListBean item, int position) {
        if (1 == item.getType()) {  // 图片
            helper.getView(R.id.rl_image_root).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_video_root).setVisibility(View.GONE);
            setImageConvert(helper, item, position);
        } else if (2 == item.getType()) { // 视频
            helper.getView(R.id.rl_image_root).setVisibility(View.GONE);
            helper.getView(R.id.rl_video_root).setVisibility(View.VISIBLE);
            setVideoConvert(helper, item, position);
        }
        GlideImgManager.loadImageCircle(mContext, Config.URL_IMAGE + item.getGravatar(), helper.getView(R.id.civ_gravatar)); // 头像
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_time, item.getFormat_time());
        showTvHeart(helper, item);   // 点赞
        helper.setText(R.id.tv_heart_num, Integer.toString(item.getHearts())); //点赞数
        helper.setText(R.id.tv_comment_num, Integer.toString(item.getPoint_num()));  // 评论数
        helper.setText(R.id.tv_title, item.getTitle());  // 短视频 标题
        setExpandContent(helper, item);   // 描述内容

        if (position == (list.size() - 1)) { // 最后一条隐藏剩下的分隔线
            helper.getView(R.id.titleDivider).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.titleDivider).setVisibility(View.VISIBLE);
        }

        helper.getView(R.id.civ_gravatar).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // An is_teacher value of 1 opens the teacher page with teacher_id. Any other value
                // opens the student page with user_id. Both pass is_follow as 1.
                if (item.is_teacher() == 1) {  // 老师
                    Intent intent = new Intent(mContext, TeacherHomeActivity.class);
                    intent.putExtra("teacher_id", item.getUser_id());
                    intent.putExtra("is_follow", 1);
                    mContext.startActivity(intent);
                } else {  // 学生
                    Intent intent = new Intent(mContext, StudentHomeActivity.class);
                    intent.putExtra("user_id", item.getUser_id());
                    intent.putExtra("is_follow", 1);
                    mContext.startActivity(intent);
                }
            }
        });

        // Tags the row with the item it currently shows. The asynchronous like callbacks compare
        // this tag with their own item, so a holder that was recycled for another post is not
        // repainted with stale like state.
        helper.itemView.setTag(R.id.ll_heart, item);
        helper.getView(R.id.ll_heart).setOnClickListener(new NoDoubleClickListener() {  // 点赞
            @Override
            protected void onNoDoubleClick(View v) {
                // Optimistic toggle: the flag and the count change before the request, but the row
                // is repainted only in the callbacks. Example: is_give 0 with 10 hearts becomes 1
                // with 11, and the request sends the new flag 1.
                if (item.is_give() == 0) {
                    item.set_give(1);
                    item.setHearts(item.getHearts() + 1);
                } else {
                    item.set_give(0);
                    item.setHearts(item.getHearts() - 1);
                }
                shortVideoModel.postGiveHeart(getPreferencesToken(), item.getId(), item.is_give(),
                        new ShortVideoModel.GiveHeartListener() {
                            @Override
                            public void postGiveHeartSuccess() {
                                if (helper.itemView.getTag(R.id.ll_heart) == item) {
                                    showTvHeart(helper, item);
                                }
                            }

                            @Override
                            public void postGiveHeartFail(String msg) {
                                // Failure undoes the toggle by flipping the flag back and then
                                // adding -1 or +1 based on the restored flag. Continuing the
                                // example, 1 and 11 return to 0 and 10 before the message is
                                // shown.
                                item.set_give(item.is_give() == 0 ? 1 : 0);
                                item.setHearts(item.getHearts() + (item.is_give() == 0 ? -1 : 1));
                                if (helper.itemView.getTag(R.id.ll_heart) == item) {
                                    showTvHeart(helper, item);
                                }
                                T.s(msg);
                            }
                        });
            }
        });

        // The more button and the share text open the same share sheet.
        helper.getView(R.id.ll_point).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                shareDialog(item);   // 分享更多
            }
        });

        helper.getView(R.id.tv_share).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                shareDialog(item);   // 分享更多
            }
        });

        helper.getView(R.id.ll_comment).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A zero count opens a direct text input instead of the comment list. On success
                // the count is set to 1 rather than incremented, because this branch is only
                // reached when the count was 0.
                if (item.getPoint_num() == 0) {   // 发评论
                    final InputTextMsgDialog inputTextMsgDialog = new InputTextMsgDialog(mContext, R.style.Alert_Dialog_Style);
                    inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                        @Override
                        public void onTextSend(String msg) {
                            // The token is read from Session here, the same source
                            // getPreferencesToken uses; the remaining arguments are fixed values.
                            shortVideoModel.postCommentAdd(Session.getString("token"), item.getId(), false, -1,
                                    msg, -1, -1, new ShortVideoModel.CommentAddListener() {
                                        @Override
                                        public void postCommentAddSuccess() {
                                            // The input dialog closes only on success, so a failed
                                            // send leaves it open after the message is shown.
                                            inputTextMsgDialog.dismiss();
                                            item.setPoint_num(1);
                                            helper.setText(R.id.tv_comment_num, Integer.toString(item.getPoint_num()));
                                        }

                                        @Override
                                        public void postCommentAddFail(String msg) {
                                            T.s(msg);
                                        }
                                    });
                        }

                        @Override
                        public void dismiss() {

                        }
                    });
                    inputTextMsgDialog.show();
                } else {   // 查看评论
                    // The list dialog reports the final comment count when it closes. That count
                    // replaces the item's value and the row text, which covers comments added or
                    // removed inside the dialog.
                    CommentDialog dialog = new CommentDialog(mContext, item.getId(), item.getUser_id(), new CommentDialog.OnCommentDismissListener() {
                        @Override
                        public void OnCommentDismiss(int comment_num) {
                            item.setPoint_num(comment_num);
                            helper.setText(R.id.tv_comment_num, Integer.toString(comment_num));
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Sizes the player to the full screen width and keeps the video's aspect ratio. Example: on a
     * 1080 px wide screen, a 720x1280 video gives a scale of 1.5 and a 1920 px tall player.
     */
    private void setVideoConvert(final BaseViewHolder helper, final ShortVideoListBean item, final int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                helper.getView(R.id.jzvideo).getLayoutParams();
        float videoAccureWidth = DeviceUtils.getDeviceSreenWidth(mContext);
        layoutParams.width = (int) videoAccureWidth; // 设置视频区域的宽
        // 按屏幕宽度与视频原宽计算缩放系数
        float scale = videoAccureWidth / item.getWidth();
        layoutParams.height = (int) (item.getHeight() * scale);  // 根据缩放的系数设置 视频区域的高度
        helper.getView(R.id.jzvideo).setLayoutParams(layoutParams);
        // The poster is loaded at exactly the player size computed above.
        Glide.with(mContext).load(item.getCover()).override(layoutParams.width, layoutParams.height)
                .into(((JzvdStd) helper.getView(R.id.jzvideo)).posterImageView);
        // Only the first URL in the item's list is played.
        JZDataSource jzDataSource = new JZDataSource(item.getUrls().get(0), "");
        jzDataSource.looping = true;  // 设置循环播放
        ((JzvdStdVolume) helper.getView(R.id.jzvideo)).setUp(jzDataSource, 0);

        // The fullscreen control opens the detail screen with only the post id, instead of
        // switching the inline player.
        helper.getView(R.id.if_fullscreen).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", item.getId());
                intent.setClass(mContext, VideoDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    private void setImageConvert(final BaseViewHolder helper, final ShortVideoListBean item, int out_position) {
        // initViewPager must run first because it rebuilds viewList, which the new pager adapter
        // is built from.
        initViewPager(helper, item, out_position);
        ((MyViewPager) helper.getView(R.id.vp_image)).setAdapter(new WelcomeAdapter(viewList));
        // The listener added on the previous bind is kept in the pager's tag under its own id.
        // Removing it before adding the new one stops a recycled pager from gaining one extra
        // listener per bind.
        Object oldListener = helper.getView(R.id.vp_image).getTag(R.id.vp_image);
        if (oldListener != null) {
            ((MyViewPager) helper.getView(R.id.vp_image)).removeOnPageChangeListener((ViewPager.OnPageChangeListener) oldListener);
        }
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs the size of the viewList field at selection time, which is whatever list
                // the most recent image bind produced.
                AppLog.i("点集合=" + viewList.size() + " position=" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        helper.getView(R.id.vp_image).setTag(R.id.vp_image, pageChangeListener);
        ((MyViewPager) helper.getView(R.id.vp_image)).addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Builds one page and one dot image per image URL. ll_spot is cleared first so a rebind does
     * not add to the dots left from the old item.
     */
    private void initViewPager(final BaseViewHolder helper, final ShortVideoListBean item, int out_position) {
        viewList = new ArrayList<View>();
        ((LinearLayout) helper.getView(R.id.ll_spot)).removeAllViews();
        for (int i = 0; i < item.getUrls().size(); i++) {
            final View item_view = LayoutInflater.from(mContext).inflate(R.layout.item_vp, null, false);
            // The page index stored as the tag lets the long-press handler find which URL this
            // page shows.
            item_view.setTag(i);  // 标记位置
            final ImageView iv_image = item_view.findViewById(R.id.iv_image);
            final TextView tv_current = item_view.findViewById(R.id.tv_current);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    iv_image.getLayoutParams();
            int itemWidth = DeviceUtils.getDeviceSreenWidth(mContext);
            layoutParams.width = itemWidth; // 设置图片区域的宽
            // The float cast stops the division from truncating. With a 1080 px screen and an 800
            // px wide source the scale is 1.35, where integer division would give 1.
            float scale = (float) itemWidth / item.getWidth();
            layoutParams.height = (int) (item.getHeight() * scale);  // 根据缩放的系数设置 图片区域的高度
            iv_image.setLayoutParams(layoutParams);
            Glide.with(mContext).load(item.getUrls().get(i)).into(iv_image);

            ImageView iv_point = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A single image hides the page counter. With several images the counter is shown, the
            // first dot gets the highlighted shape, and later dots get the grey shape with a 4 px
            // left gap.
            if (item.getUrls().size() == 1) {  // 点集合
                tv_current.setVisibility(View.GONE);
                helper.getView(R.id.ll_spot).setVisibility(View.GONE);
            } else {
                tv_current.setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_spot).setVisibility(View.GONE);
                if (i == 0) {
                    iv_point.setBackgroundResource(R.drawable.shape_circle_ff1a9a);
                    // Binding a multi-image post points picUrl at its first image.
                    picUrl = item.getUrls().get(i);
                } else {
                    params.leftMargin = 4;
                    iv_point.setBackgroundResource(R.drawable.shape_circle_cccccc);
                }
                iv_point.setLayoutParams(params);
            }
            // Page counter text, for example 2/3 on the second of three images.
            tv_current.setText((i + 1) + "/" + item.getUrls().size());
            // Tapping any page opens the image detail screen with the post id and author id.
            item_view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("id", item.getId());
                    intent.putExtra("user_id", item.getUser_id());
                    intent.setClass(mContext, PickerDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });

            // Long-press points picUrl at the pressed page before the save sheet opens. It returns
            // true so the press is not also handled as a click.
            item_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int picPosition = (int) v.getTag();
                    picUrl = item.getUrls().get(picPosition);
                    saveLocalDialog();
                    return true;
                }
            });
            viewList.add(item_view);
            ((LinearLayout) helper.getView(R.id.ll_spot)).addView(iv_point);
        }
    }


    private void setExpandContent(BaseViewHolder helper, ShortVideoListBean shortVideoListBean) {
        // The text width is the screen width minus 15 dp. It is set along with the two-line limit
        // and suffix colours before the original text is applied.
        int viewWidth = DeviceUtils.getDeviceSreenWidth(mContext) -
                DeviceUtils.dip2px(mContext, 15);
        ((ExpandableTextView2) helper.getView(R.id.expand_content)).initWidth(viewWidth);
        ((ExpandableTextView2) helper.getView(R.id.expand_content)).setMaxLines(2);
        ((ExpandableTextView2) helper.getView(R.id.expand_content)).setHasAnimation(true);
        ((ExpandableTextView2) helper.getView(R.id.expand_content)).setOpenSuffixColor(mContext.getResources().getColor(R.color.text_color));
        ((ExpandableTextView2) helper.getView(R.id.expand_content)).setCloseSuffixColor(mContext.getResources().getColor(R.color.text_color));
        ((ExpandableTextView2) helper.getView(R.id.expand_content)).setOriginalText(shortVideoListBean.getContent());
    }

    /**
     * Reads the login token from Session on each call, so a changed token is used on the next
     * like.
     */
    public String getPreferencesToken() {
        return Session.getString("token");
    }

    /**
     * Chooses the empty or solid heart glyph and the matching colour from is_give, and also
     * rewrites the count.
     */
    private void showTvHeart(BaseViewHolder helper, ShortVideoListBean item) {
        helper.setText(R.id.if_heart, item.is_give() == 0 ? R.string.if_empty_heart : R.string.if_solid_heart);
        helper.setTextColor(R.id.if_heart, mContext.getResources()
                .getColor(item.is_give() == 0 ? R.color.empty_heart_color : R.color.solid_heart_color));
        helper.setText(R.id.tv_heart_num, Integer.toString(item.getHearts()));
    }

    // 分享更多
    public void shareDialog(final ShortVideoListBean item) {
        // Routes each tapped option by view id. The four platform shares pass the same id, type,
        // title, content and cover, and differ only in the target platform.
        ShortVideoShareDialog shareDialog = new ShortVideoShareDialog(mContext, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_copy_link:  // 复制链接
                        // The copied link carries the post id and type as query parameters.
                        String url = "http://h5.app.example/demo/launch.html?id=" + item.getId()
                                + "&type=" + item.getType();
                        DeviceUtils.copyToClipboard(mContext, url);
                        T.s("已复制链接");
                        break;
                    case R.id.ll_qq:
                        ShareUtils.shareShortVideoDetail((Activity) mContext, SHARE_MEDIA.QQ, item.getId(), item.getType(),
                                item.getTitle(), item.getContent(), item.getCover());
                        break;
                    case R.id.ll_sina:
                        ShareUtils.shareShortVideoDetail((Activity) mContext, SHARE_MEDIA.SINA, item.getId(), item.getType(),
                                item.getTitle(), item.getContent(), item.getCover());
                        break;
                    case R.id.ll_wechat:
                        ShareUtils.shareShortVideoDetail((Activity) mContext, SHARE_MEDIA.WEIXIN, item.getId(), item.getType(),
                                item.getTitle(), item.getContent(), item.getCover());
                        break;
                    case R.id.ll_wechat_friend:
                        ShareUtils.shareShortVideoDetail((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE, item.getId(), item.getType(),
                                item.getTitle(), item.getContent(), item.getCover());
                        break;
                    // Report opens with the flag video for both image and video posts.
                    case R.id.ll_report:
                        Intent intent = new Intent();
                        intent.setClass(mContext, ReportActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("flag", "video");
                        mContext.startActivity(intent);
                        break;
                    case R.id.ll_save: // 保存到本地
                        // For image posts the type is 1, so picUrl is first pointed at this
                        // item's first image and then saved.
                        if (item.getType() == 1) {
                            picUrl = item.getUrls().get(0);
                        }
                        // For any type other than 1, picUrl is left unchanged and
                        // checkPermissionEnter downloads the first URL as a video.
                        checkPermissionEnter(item, item.getType());
                        break;
                }
            }
        });
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    /**
     * Requests storage read and write. When granted, it saves picUrl as an image if type is 1, and
     * otherwise downloads the item's first URL. item is only read in the second case, which is why
     * the long-press path can pass null with type 1.
     */
    public void checkPermissionEnter(final ShortVideoListBean item, final int type) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // This is a static flag on PermissionsUtils, so setting it here also applies to every
        // later permission check that reads it.
        PermissionsUtils.showSystemSetting = true;// 是否支持显示系统设置权限设置窗口跳转
        PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                AppLog.i("权限通过-----");
                if (type == 1) {
                    AppLog.i("保存的本地图片=" + picUrl);
                    ImageUtils.saveImg(picUrl, mContext);
                } else {
                    AppLog.i("保存的本地视频=" + item.getUrls().get(0));
                    ImageUtils.downMp4(item.getUrls().get(0), mContext);
                }
            }

            @Override
            public void forbitPermissons() {
                // A denial is only logged; nothing is saved and no message is shown.
                AppLog.i("权限不通过-----");
            }
        };
        PermissionsUtils.getInstance().chekPermissions((Activity) mContext, permissions, permissionsResult);
    }

    /**
     * Shows an action sheet with cancel and one save item. Position 0 is the save item and leads
     * to checkPermissionEnter with type 1, so the caller must have set picUrl first.
     */
    public void saveLocalDialog() {
        AppLog.i("保存的本地图片=" + picUrl);
        new AlertView(null, null, "取消", new String[]{"保存到本地相册"}, null, mContext, AlertView.Style.ActionSheet, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        checkPermissionEnter(null, 1);
                        break;
                }
            }
        }).show();

    }
}
