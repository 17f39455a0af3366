/*
 * Binds each classmate's name and avatar into an item_course_detail_classmate row, loading the
 * avatar through GlideImgManager.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.ClassmateBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.widget.RoundedImageView.RoundedImageView;

import java.util.ArrayList;

public class ClassmateAdapter extends BaseQuickAdapter<ClassmateBean.ResultBean> {

    /**
     * Context kept for the avatar loads in convert.
     */
    private Context context;

    public ClassmateAdapter(Context context, ArrayList<ClassmateBean.ResultBean> classmateList) {
        super(R.layout.item_course_detail_classmate, classmateList);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassmateBean.ResultBean item, int position) {
        helper.setText(R.id.tv_name, item.getName());

        // The gravatarImageView in the layout must be a RoundedImageView, or this cast throws
        // ClassCastException.
        GlideImgManager.loadImageRound(context, item.getGravatar(), (RoundedImageView) helper.getView(R.id.gravatarImageView));
    }
}
