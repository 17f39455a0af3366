/*
 * Ranks the users who sent gifts to a teacher by list position. The first three rows show the
 * medal drawables rank01 to rank03, and later rows show the 1-based position as text. Every row
 * also shows the amount contributed in 元, and the giver's name and circular avatar.
 */
package com.jaldabex.xuetianxia.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.GiftRankBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.List;

/**
 * 老师打赏排行榜列表Adapter
 */
public class TeacherRewardRankAdapter extends BaseQuickAdapter<GiftRankBean.ResultBean.DetailBean> {
    public TeacherRewardRankAdapter( List<GiftRankBean.ResultBean.DetailBean> data) {
        super(R.layout.item_teacher_reward_rank, data);
    }

    /**
     * 用于填充List列表
     */
    @Override
    protected void convert(BaseViewHolder helper, GiftRankBean.ResultBean.DetailBean item, int position) {

        // Reset to visible on every bind because rows are recycled. Only position 0 hides the
        // divider, so without this reset a recycled top row would leave another row without one.
        helper.getView(R.id.line).setVisibility(View.VISIBLE);
        if(position == 0){
            helper.getView(R.id.iv_rank).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_rank).setVisibility(View.GONE);
            helper.setBackgroundRes(R.id.iv_rank,R.drawable.rank01);
            helper.getView(R.id.line).setVisibility(View.GONE);
        }else if(position == 1){
            helper.getView(R.id.iv_rank).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_rank).setVisibility(View.GONE);
            helper.setBackgroundRes(R.id.iv_rank,R.drawable.rank02);
        }else if(position == 2){
            helper.getView(R.id.iv_rank).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_rank).setVisibility(View.GONE);
            helper.setBackgroundRes(R.id.iv_rank,R.drawable.rank03);
        }else{
            // Positions from 3 on hide the medal and show the numeric rank instead.
            helper.getView(R.id.iv_rank).setVisibility(View.GONE);
            helper.getView(R.id.tv_rank).setVisibility(View.VISIBLE);
        }
        // Set for every row even when the text view is hidden; for example, position 4 shows "5".
        helper.setText(R.id.tv_rank,Integer.toString(position+1));
        // For example, an amount of 20 shows 贡献：20元.
        helper.setText(R.id.tv_contribute,"贡献："+item.getAmount()+"元");
        // A missing user shows 无名氏 and clears the avatar view.
        if (item.getUser() != null) {
            helper.setText(R.id.tv_name,item.getUser().getName());
            GlideImgManager.loadImageCircle(mContext,item.getUser().getGravatar(),(ImageView)helper.getView(R.id.iv_gravatar));
        }else{
            helper.setText(R.id.tv_name,"无名氏");
            ((ImageView)helper.getView(R.id.iv_gravatar)).setImageDrawable(null);
        }
    }
}
