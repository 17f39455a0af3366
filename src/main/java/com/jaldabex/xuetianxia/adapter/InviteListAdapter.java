/*
 * Binds each InvitedStudentBean to an item_invite_list row through the quick adapter's convert,
 * loading the avatar as a circle and setting the name, join time and bonus text.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.InvitedBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.ArrayList;

/**
 * The users I invited: avatar, name, when they joined and the bonus their joining earned.
 */
public class InviteListAdapter extends BaseQuickAdapter<InvitedBean.InvitedStudentBean> {

    private Context context;

    public InviteListAdapter(Context context, ArrayList<InvitedBean.InvitedStudentBean> data) {
        // The layout id goes to the superclass, which inflates one row per item and calls convert
        // to fill it.
        super(R.layout.item_invite_list, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitedBean.InvitedStudentBean item, int position) {
        GlideImgManager.loadImageCircle(context, item.getGravatar(), (ImageView) helper.getView(R.id.iv_gravatar));
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_time, item.getCreated_at());
        // The bonus gets a leading plus sign; for example, a bonus of 5 shows as +5.
        helper.setText(R.id.tv_bonus, "+" + item.getBonus());
    }
}
