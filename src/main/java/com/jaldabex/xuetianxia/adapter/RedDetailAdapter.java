/*
 * Lists who received shares of a red packet, each row showing the recipient's circular avatar,
 * name and amount followed by 元.
 */
package com.jaldabex.xuetianxia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.RedDetailItemBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.List;

public class RedDetailAdapter extends BaseQuickAdapter<RedDetailItemBean.DataBean.DetailsBean> {
    public RedDetailAdapter(List data) {
        super(R.layout.item_detail_red_package, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedDetailItemBean.DataBean.DetailsBean item, int position) {
        // getUser must be non-null for every detail, since both the avatar and the name read from
        // it.
        GlideImgManager.loadImageCircle(mContext, item.getUser().getGravatar(),
                (ImageView) helper.getView(R.id.iv_gravatar));
        helper.setText(R.id.tv_name, item.getUser().getName());
        helper.setText(R.id.tv_price, item.getAmount()+"元");
    }
}
