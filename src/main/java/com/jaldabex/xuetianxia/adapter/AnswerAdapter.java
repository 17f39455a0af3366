/*
 * Fills item_course_detail_question rows with answer records. It shows the author's avatar, loaded
 * with Glide from Config.URL_IMAGE plus the user's gravatar path and cropped to a circle with a
 * cross-fade, then the author's name, the answer text and the creation time.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.MyAnswerBean;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class AnswerAdapter extends BaseQuickAdapter<MyAnswerBean.ResultBean> {
    private ArrayList<MyAnswerBean.ResultBean> answerArrayList;
    private Context context;
    public AnswerAdapter(Context context, ArrayList<MyAnswerBean.ResultBean> questionArrayList) {
        super(R.layout.item_course_detail_question,questionArrayList);
        this.context = context;
        this.answerArrayList = questionArrayList;
    }

    @Override
    protected void convert(BaseViewHolder helper,MyAnswerBean.ResultBean item, int position) {
        // Each item must carry a user, since both the avatar path and the name are read from it
        // without a check.
        Glide.with(context).load(Config.URL_IMAGE + item.getUser().getGravatar())
                .bitmapTransform(new CropCircleTransformation(context))
                .crossFade()
                .into((ImageView) helper.getView(R.id.gravatarImageView));

        helper.setText(R.id.nameTextView,item.getUser().getName());
        helper.setText(R.id.contentTextView,item.getContent());
        // A null creation time leaves the time view untouched, so it keeps whatever text it
        // already held.
        if (item.getCreated_at() != null) {
            helper.setText(R.id.createTimeTextView,item.getCreated_at());
        }


    }
}
