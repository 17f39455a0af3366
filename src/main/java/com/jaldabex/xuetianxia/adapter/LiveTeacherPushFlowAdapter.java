/*
 * Lists push-stream URL strings, one per row, writing each string into the row's text view; the
 * token passed at construction is kept on the adapter.
 */
package com.jaldabex.xuetianxia.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;

import java.util.List;

public class LiveTeacherPushFlowAdapter extends BaseQuickAdapter<String> {

    private String token;

    public LiveTeacherPushFlowAdapter(List<String> push_url, String token) {
        super(R.layout.item_teacher_push_flow, push_url);
        this.token = token;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position) {
        helper.setText(R.id.tv_content, item);
    }

}
