/*
 * Fills each teacher row with a circular avatar, the title as an introduction and the user's name.
 * Placeholder text replaces a missing title or name.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.ArrayList;

/**
 * 老师列表Adapter
 */
public class TeacherListAdapter extends BaseQuickAdapter<TeacherBean> {

    private Context context;
    private ArrayList<TeacherBean> teacherBeans;

    /**
     * The same list is kept in teacherBeans, whose null check in convert decides whether the text
     * fields are set.
     */
    public TeacherListAdapter(Context context, ArrayList teacherBeans) {
        super(R.layout.item_teacher_list, teacherBeans);
        this.context = context;
        this.teacherBeans = teacherBeans;
    }

    //填充list
    @Override
    protected void convert(BaseViewHolder helper, TeacherBean item, int position) {
        //加载头像
        if (item.getUser() != null) {
            // Without a user the avatar view is cleared.
            GlideImgManager.loadImageCircle(context, item.getUser().getGravatar(), (ImageView)helper.getView(R.id.iv_item_teacher));
        } else {
            ((ImageView) helper.getView(R.id.iv_item_teacher)).setImageDrawable(null);
        }
        // Text is written only while the list given to the constructor is non-null; the avatar is
        // set either way.
        if (teacherBeans != null) {
            // An empty title shows 暂无简介 in place of the introduction.
            helper.setText(R.id.tv_item_teacher_introduction, CommonUtils.isEmpty(item.getTitle())?"暂无简介":item.getTitle());
            // The name is read only when both the user and its profile exist. An empty or missing
            // name shows 暂无姓名.
            if (item.getUser() != null && item.getUser().getProfile() != null) {
                helper.setText(R.id.tv_item_teacher_name,!CommonUtils.isEmpty(item.getUser().getName())?item.getUser().getName():"暂无姓名");
            } else {
                helper.setText(R.id.tv_item_teacher_name, "暂无姓名");
            }
        }
    }
}
