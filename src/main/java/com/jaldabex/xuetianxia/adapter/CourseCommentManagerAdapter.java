/*
 * Binds each student comment on a teacher's course to a row with author, avatar, text, date and
 * star rating, and lets the teacher answer comments that have no reply yet. Tapping the reply
 * button opens one reused dialog. Confirming posts the reply with the bearer token given to the
 * constructor. On a success code, the returned reply is attached to that row's bean and the list
 * is redrawn, so the row switches to the reply panel. Tapping the avatar opens the author's
 * student home page.
 */
package com.jaldabex.xuetianxia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.CourseCommentsBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.SimpleRatingbar;
import com.jaldabex.xuetianxia.widget.TeacherCommentDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师课程管理下的评论管理
 */
public class CourseCommentManagerAdapter extends BaseQuickAdapter<CourseCommentsBean.ResultBean> {

    /**
     * Access token, sent as a bearer Authorization header when a reply is posted.
     */
    private String token;
    /**
     * mName and mGravatar are overwritten on every bind and only read within that bind, so they
     * hold values from whichever row was bound last.
     */
    private String mName;
    private String mGravatar;
    private int mId;
    /**
     * Built on the first reply tap and reused afterward; lp is built at the same time and keeps
     * the fixed 280 by 210 dp size.
     */
    private TeacherCommentDialog mCommentDialog;
    private WindowManager.LayoutParams lp;

    private boolean dialog_double = false;
    private boolean dialog_false = false;

    public CourseCommentManagerAdapter(List<CourseCommentsBean.ResultBean> data, String mToken) {
        super(R.layout.item_course_detail_comment, data);
        this.token = mToken;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CourseCommentsBean.ResultBean item, final int position) {
        // A comment without a user object falls back to the session's own name and avatar. In that
        // case the avatar path gets the image base URL prefixed, while a user's gravatar is used
        // exactly as given.
        if (item.getUser() != null){
            mName = item.getUser().getName();
            mGravatar = item.getUser().getGravatar();
        }else {
            mName = Session.getString("name");
            mGravatar = Config.URL_IMAGE+Session.getString("gravatar");
        }
        helper.setText(R.id.nameTextView, mName);
        GlideImgManager.loadImageCircle(mContext,mGravatar, (ImageView) helper.getView(R.id.gravatarImageView));
        helper.getView(R.id.gravatarImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The id is read when the avatar is tapped, not at bind time, with the same
                // session fallback when the comment has no user.
                if (item.getUser() != null){
                    mId = item.getUser().getId();
                }else {
                    mId = Session.getInt("id",0);
                }
                intent.setClass(mContext, StudentHomeActivity.class);
                intent.putExtra("user_id", mId);
                mContext.startActivity(intent);
            }
        });
        helper.setText(R.id.contentTextView, item.getContent());
        // Shows only the first ten characters of created_at; a string shorter than ten throws
        // StringIndexOutOfBoundsException.
        helper.setText(R.id.createTimeTextView, item.getCreated_at().substring(0,10));
        SimpleRatingbar simpleRatingbar = helper.getView(R.id.ratingbar_num);
        simpleRatingbar.setRating(changeStarNum(item.getAvg_score()));
        // A row with reply_info shows the teacher's reply and hides the reply button with
        // INVISIBLE, which keeps its space in the layout. A row without one collapses the reply
        // panel with GONE and shows the button.
        if (item.getReply_info() != null){
            helper.getView(R.id.rl_teacher).setVisibility(View.VISIBLE);
            helper.getView(R.id.if_comment).setVisibility(View.INVISIBLE);
            helper.setText(R.id.tv_teacher_comment, Html.fromHtml("<font color='#3668b2'>我的回复: </font>" + item.getReply_info().getContent()));
            helper.setText(R.id.tv_time,item.getReply_info().getCreated_at().substring(0,10));
        }else {
            helper.getView(R.id.rl_teacher).setVisibility(View.GONE);
            helper.getView(R.id.if_comment).setVisibility(View.VISIBLE);
            helper.getView(R.id.if_comment).setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // The commenter's name is passed for the dialog to show; the comment's own id
                    // becomes the reply's pid.
                    popCommentDialog(item.getCourse_id(), item.getUser() != null ? item.getUser().getName() : Session.getString("name"), item.getId(), position);
                }
            });
        }
    }

    /**
     * Maps an average score to a star count at 0.2 points per star above 4. A score of 4.6 gives
     * about 3.0 and so 3 stars, 5 gives 5 and 4 gives 0. Scores below 4 give negative counts; 3.8
     * gives -1.
     */
    private int changeStarNum(float star) {
        double downScore = star - 4L;
        double scorePerStar = 0.2d;
        double outcome = downScore / scorePerStar;
        return floatToInt(outcome);
    }

    /**
     * Rounds half away from zero by adding or subtracting 0.5 and truncating toward zero: 2.5
     * becomes 3, 2.4 becomes 2, -2.5 becomes -3, and exactly 0 stays 0.
     */
    private int floatToInt(double year) {
        int y = 0;
        if (year > 0) {
            //四舍五入
            y = (int) ((year * 10 + 5) / 10);
        } else if (year < 0) {
            //四舍五入  因为负数 是 坐标轴向下，所以减
            y = (int) ((year * 10 - 5) / 10);
        }
        return y;
    }

    /**
     * 一键评论
     */
    private void popCommentDialog(final int course_id, String name, final int pid, final int position) {
        // Only the first call builds the dialog; later calls just swap in the new commenter name.
        if (mCommentDialog == null) {
            mCommentDialog = new TeacherCommentDialog((Activity) mContext, mContext, name);
            lp = new WindowManager.LayoutParams();
            lp.copyFrom(mCommentDialog.getWindow().getAttributes());
            lp.width = DensityUtil.dp2px(mContext, 280f);//设置宽度
            lp.height = DensityUtil.dp2px(mContext, 210f);// 设置高度
        } else {
            mCommentDialog.setCommentName(name);
        }
        // The callback is replaced on every call so that it captures the course id, comment id and
        // row position of the comment just tapped.
        mCommentDialog.setiOkClickCallback(new TeacherCommentDialog.IOkClickCallback() {
            @Override
            public void okClick() {
                // Blank or whitespace-only input keeps the dialog open with a toast. Otherwise the
                // untrimmed text is posted and the dialog closes at once, without waiting for the
                // server.
                if (!CommonUtils.isEmpty(mCommentDialog.etComment.getText().toString().trim())) {
                    postComment(course_id, mCommentDialog.etComment.getText().toString(), pid, position);

                    dialog_double = true;
                    dialog_false = true;

                    mCommentDialog.dismiss();
                } else {
                    T.s("不能没有回复哦~");
                }
            }
        });
        // A transparent window background, so only the dialog's own layout is drawn.
        mCommentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mCommentDialog.show();
        // The stored size is applied after show(), once the dialog window exists.
        mCommentDialog.getWindow().setAttributes(lp);
    }

    /**
     * Posts a teacher reply whose pid is the id of the student comment being answered. Failures
     * show a short message and the dialog is already closed.
     */
    private void postComment(final int course_id, final String trim, final int pid, final int position) {
        // Form fields for the reply: pid links it to the student comment, and role marks it as
        // written by the teacher.
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", Integer.toString(course_id));
        params.put("content", trim);
        params.put("pid", Integer.toString(pid));
        params.put("role", "teacher");

        OkHttpUtils
                .post()
                .url(Config.URL_SERVER+"/course_comment")
                .params(params)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.s("回复失败，请重试");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 changes the row. Any other code leaves it unchanged
                            // without a message, and an unparsable body only prints a stack trace.
                            if (jsonObject.optInt("code") == 1){
                                CourseCommentsBean.ResultBean.ReplyInfoBean replyInfoBean = new CourseCommentsBean.ResultBean.ReplyInfoBean();
                                JSONObject jsonResult = jsonObject.optJSONObject("result");
                                replyInfoBean.setId(jsonResult.optInt("id"));
                                replyInfoBean.setCourse_id(jsonResult.optInt("course_id"));
                                replyInfoBean.setUser_id(jsonResult.optInt("user_id"));
                                replyInfoBean.setPid(jsonResult.optInt("pid"));
                                replyInfoBean.set_replied(jsonResult.optInt("is_replied"));
                                replyInfoBean.setContent(jsonResult.optString("content"));
                                replyInfoBean.setX_status(jsonResult.optInt("x_status"));
                                replyInfoBean.setCreated_at(jsonResult.optString("created_at"));
                                replyInfoBean.setUpdated_at(jsonResult.optString("updated_at"));

                                // position is the one captured when the row was bound;
                                // notifyDataSetChanged rebinds every row so this one now takes the
                                // reply branch in convert.
                                getData().get(position).setReply_info(replyInfoBean);
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
