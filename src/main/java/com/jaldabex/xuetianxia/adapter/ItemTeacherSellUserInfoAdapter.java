/*
 * Binds each buyer of a teacher's course to a row that shows the buyer's avatar, name, join date
 * and payment state. Tapping the avatar opens StudentHomeActivity for that user. A trade status
 * below 2 shows a waiting-for-payment label instead of the amount.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.TeacherSellCourseInfoBean;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.List;

/**
 * 老师的销售数据展示用户信息
 */

public class ItemTeacherSellUserInfoAdapter extends BaseQuickAdapter<TeacherSellCourseInfoBean.ResultBean> {


    private LayoutInflater layoutInflater;


    public ItemTeacherSellUserInfoAdapter(List<TeacherSellCourseInfoBean.ResultBean> data) {
        super(R.layout.item_teacher_sell_user_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TeacherSellCourseInfoBean.ResultBean item, int position) {

        // Loads the avatar as a circular image through GlideImgManager, using the adapter's
        // inherited mContext.
        GlideImgManager.loadImageCircle(mContext, item.getUser_gravatar(), (ImageView) helper.getView(R.id.gravatarImageView));//头像
        helper.setText(R.id.nameTextView, item.getUser_name());//用户名
        // Keeps the first ten characters of created_at, which is the date part of a "yyyy-MM-dd
        // ..." string. A shorter string throws StringIndexOutOfBoundsException.
        helper.setText(R.id.createTimeTextView, item.getCreated_at().substring(0, 10));//加入时间

        helper.getView(R.id.gravatarImageView).setOnClickListener(new View.OnClickListener() {//我的学员主页
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, StudentHomeActivity.class);
                // The opened screen receives the buyer's id under the "user_id" extra.
                intent.putExtra("user_id", item.getUser_id());
                mContext.startActivity(intent);
            }
        });

        // Only one of tv_pay and tv_price is visible at a time. Both visibilities are set on each
        // branch so a recycled row never shows both.
        if (item.getTrade_status() < 2) {
            helper.setText(R.id.tv_pay, "等待买家付款");
            helper.getView(R.id.tv_pay).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_price).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_price, "+ ￥ " + item.getRel_price());
            helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_pay).setVisibility(View.GONE);
        }
    }


}
