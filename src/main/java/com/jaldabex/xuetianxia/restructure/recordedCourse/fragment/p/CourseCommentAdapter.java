/*
 * Binds course comments into item_course_detail_comment rows. Each row shows the author name, a
 * circular avatar, the text, the date, a star rating and an optional teacher reply. When a comment
 * carries no user, the author shown and the id used on avatar tap come from values stored in
 * Session. Tapping the avatar starts StudentHomeActivity with that id under "user_id".
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.p;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.CourseCommentsBean;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.SimpleRatingbar;

import java.util.List;

public class CourseCommentAdapter extends BaseQuickAdapter<CourseCommentsBean.ResultBean> {

    private Context mContext;
    /**
     * mName, mGravatar and mId are fields rather than locals. They are overwritten on every bind
     * or tap, so they only ever hold the most recent row's values.
     */
    private String mName;
    private String mGravatar;
    private LayoutInflater inflater;
    private int mId;

    public CourseCommentAdapter(Context context, List<CourseCommentsBean.ResultBean> lists) {
        super(R.layout.item_course_detail_comment, lists);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final CourseCommentsBean.ResultBean item, int position) {
        //首先判断评论有没有用户信息
        if (item.getUser() != null) {
            mName = item.getUser().getName();
            mGravatar = item.getUser().getGravatar();
        } else {
            //如果没有就直接使用本地存储的数据
            mName = Session.getString("name");
            mGravatar = Session.getString("gravatar");
        }
        TextView nameTextView = viewHolder.getView(R.id.nameTextView);
        nameTextView.setText(mName);
        ImageView mGravatarImageView = viewHolder.getView(R.id.gravatarImageView);
        //加载评论用户的头像
        GlideImgManager.loadImageCircle(mContext, mGravatar, mGravatarImageView);
        // The listener captures item, so the id is resolved at tap time from this row's comment
        // rather than from field state left by a later bind.
        viewHolder.getView(R.id.gravatarImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (item.getUser() != null) {
                    mId = item.getUser().getId();
                } else {
                    // Falls back to 0 when Session has no "id".
                    mId = Session.getInt("id", 0);
                }
                intent.setClass(mContext, StudentHomeActivity.class);
                intent.putExtra("user_id", mId);
                mContext.startActivity(intent);
            }
        });
        // Only the first ten characters of created_at are shown, so the string must be at least
        // that long or substring throws.
        viewHolder.setText(R.id.contentTextView, item.getContent());
        //评论日期
        viewHolder.setText(R.id.createTimeTextView, item.getCreated_at().substring(0, 10));

        SimpleRatingbar mRatingbar = viewHolder.getView(R.id.ratingbar_num);
        mRatingbar.setRating(changeStarNum(item.getAvg_score()));

        //设置教师回复评论
        if (item.getReply_info() != null) {
            viewHolder.getView(R.id.rl_teacher).setVisibility(View.VISIBLE);
            // if_comment is set INVISIBLE on both branches. It therefore keeps its layout space
            // but is never shown by this adapter.
            viewHolder.getView(R.id.if_comment).setVisibility(View.INVISIBLE);
            // The reply content is concatenated into the HTML string before Html.fromHtml runs.
            // Any markup inside the reply is interpreted along with the coloured label.
            viewHolder.setText(R.id.tv_teacher_comment, Html.fromHtml("<font color='#3668b2'>教师回复: </font>" + item.getReply_info().getContent()));
            viewHolder.setText(R.id.tv_time, item.getReply_info().getCreated_at().substring(0, 10));
        } else {
            viewHolder.getView(R.id.rl_teacher).setVisibility(View.GONE);
            viewHolder.getView(R.id.if_comment).setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Converts an average score to a star count as (score - 4.0) / 0.2, rounded. For example, 4.6
     * gives about 3.0, so 3 stars, and 5.0 gives 5. A score at or below 4.0 yields 0 or a negative
     * number.
     */
    private int changeStarNum(float score) {
        return floatToInt((score - 4.0f) / 0.2);
    }

    /**
     * Rounds half away from zero: (f*10 ± 5)/10 equals f ± 0.5, which the int cast then truncates
     * toward zero. For example, 2.5 gives 3, 2.4 gives 2 and -2.5 gives -3. Zero and NaN fail both
     * comparisons and return 0.
     */
    private int floatToInt(double f) {
        int returnVal = 0;
        if (f > 0) {
            returnVal = (int) ((f * 10.0 + 5.0) / 10);//四舍五入
        } else if (f < 0) {
            returnVal = (int) ((f * 10.0 - 5.0) / 10);
        }
        return returnVal;
    }


}
