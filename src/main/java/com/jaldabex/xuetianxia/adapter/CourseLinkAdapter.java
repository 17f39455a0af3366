/*
 * Binds linked courses to list rows with a cover image, title, description and a line combining
 * episode count and viewer count.
 */
package com.jaldabex.xuetianxia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.CourseLinkBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.ArrayList;

public class CourseLinkAdapter extends BaseQuickAdapter<CourseLinkBean> {
    public CourseLinkAdapter(ArrayList<CourseLinkBean> listBeans) {
        super(R.layout.item_course_link,listBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseLinkBean item, int position) {
        GlideImgManager.loadImage(mContext, item.getThumb(),(ImageView) helper.getView(R.id.iv_cover));
        helper.setText(R.id.tv_title,item.getName());
        helper.setText(R.id.tv_des,item.getDescription());
        // For example, 12 sections and 300 viewers give "共12集 | 300人正在观看".
        helper.setText(R.id.tv_count,"共"+item.getSection_count()+"集 | "+item.getStudy_count()+"人正在观看");
    }
}
