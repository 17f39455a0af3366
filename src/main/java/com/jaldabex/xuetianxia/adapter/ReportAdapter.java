/*
 * Lists report reasons as a single-choice list. setSelected stores one position and redraws every
 * row, so convert marks only that row's text view selected and clears the rest.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.ReportTypeBean;

import java.util.ArrayList;

public class ReportAdapter extends BaseQuickAdapter<ReportTypeBean> {

    private Context mContext;
    private ArrayList<ReportTypeBean> list;
    /**
     * -1 means nothing is selected, so no row matches until setSelected is called.
     */
    private int selectedPosition = -1;

    public ReportAdapter(Context context, ArrayList list) {
        super(R.layout.item_report,list);
        mContext = context;
        this.list = list;
    }

    public void setSelected(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportTypeBean item,int position) {
        helper.setText(R.id.tv_report_type, item.getName());
        if (selectedPosition == position){
            helper.getView(R.id.tv_report_type).setSelected(true);
        }else {
            helper.getView(R.id.tv_report_type).setSelected(false);
        }
    }
}
