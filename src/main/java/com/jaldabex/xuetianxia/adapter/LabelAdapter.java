/*
 * Shows each LabelBean as a single text row, with its label prefixed by "#". For example, the
 * label "math" is shown as "#math".
 */
package com.jaldabex.xuetianxia.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.LabelBean;

import java.util.ArrayList;

public class LabelAdapter extends BaseQuickAdapter<LabelBean> {
    public LabelAdapter(ArrayList<LabelBean> data) {
        super(R.layout.item_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelBean item, int position) {
        helper.setText(R.id.tv_label, "#" + item.getLabel());
    }
}
