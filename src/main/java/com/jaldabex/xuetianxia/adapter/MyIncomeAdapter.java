/*
 * Fills income rows with the payer's avatar, detail text, date and amount, and opens that user's
 * home page when the avatar is tapped. Rows without a user get the default header image, an empty
 * name and no click listener.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.MyIncomeBean;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;

import java.util.List;

public class MyIncomeAdapter extends BaseQuickAdapter<MyIncomeBean.ResultBean> {
    public MyIncomeAdapter(List<MyIncomeBean.ResultBean> list) {
        super(R.layout.item_my_income, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyIncomeBean.ResultBean item, int position) {
        if (item.getUser() != null) {
            GlideImgManager.loadImageCircle(mContext, item.getUser().getGravatar(), (ImageView) helper.getView(R.id.iv_gravatar));
            helper.setText(R.id.tv_name, item.getDetail());
            helper.getView(R.id.iv_gravatar).setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    Intent intent = new Intent(mContext, StudentHomeActivity.class);
                    intent.putExtra("user_id", item.getUser().getId());
                    mContext.startActivity(intent);
                }
            });
        } else {
            GlideImgManager.loadImageCircle(mContext, R.mipmap.header, (ImageView) helper.getView(R.id.iv_gravatar));
            helper.setText(R.id.tv_name, "");
            // The listener is cleared because a reused row could otherwise still open a previous
            // user's page.
            helper.getView(R.id.iv_gravatar).setOnClickListener(null);
        }
        // Keeps the first ten characters, such as the yyyy-MM-dd part of a yyyy-MM-dd HH:mm:ss
        // value, so updated_at must be at least ten characters long.
        helper.setText(R.id.tv_time, item.getUpdated_at().substring(0, 10));
        helper.setText(R.id.tv_price, "+ ￥ " + item.getAmount());
    }
}
