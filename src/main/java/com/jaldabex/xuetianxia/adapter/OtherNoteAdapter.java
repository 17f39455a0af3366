/*
 * Binds course rows for another user's notes: each OtherNoteOriginBean.ResultBean fills
 * item_other_note_origin with date, course name, description, note count, thumbnail and a live
 * badge. Items of any other type are skipped, so their rows keep whatever the views held before.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.OtherNoteOriginBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.ArrayList;

public class OtherNoteAdapter extends BaseQuickAdapter<Object> {

    private ArrayList<Object> courseListBeans;
    private Context context;

    public OtherNoteAdapter(Context context, ArrayList courseListBeans) {
        super(R.layout.item_other_note_origin, courseListBeans);
        this.context = context;
        this.courseListBeans = courseListBeans;
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        if (item instanceof OtherNoteOriginBean.ResultBean) {
            // Keeps only the first ten characters of created_at; a shorter string throws
            // StringIndexOutOfBoundsException during binding.
            helper.setText(R.id.tv_date, ((OtherNoteOriginBean.ResultBean) item).getCreated_at().substring(0, 10));
            helper.setText(R.id.tv_course_name, ((OtherNoteOriginBean.ResultBean) item).getCourse_name());

            helper.setText(R.id.tv_course_intro, ((OtherNoteOriginBean.ResultBean) item).getCourse_description());
            helper.setText(R.id.tv_comment_num, Integer.toString(((OtherNoteOriginBean.ResultBean) item).getNote_count()));
            GlideImgManager.loadImage(context, ((OtherNoteOriginBean.ResultBean) item).getCourse_thumb(), (ImageView) helper.getView(R.id.iv_course_icon));
            // The live badge shows only when course_is_live is exactly 1; 0 or any other value
            // hides it with GONE so it takes no space.
            helper.getView(R.id.iv_live).setVisibility((((OtherNoteOriginBean.ResultBean) item).getCourse_is_live() == 1) ? View.VISIBLE : View.GONE);

        }

    }


}
