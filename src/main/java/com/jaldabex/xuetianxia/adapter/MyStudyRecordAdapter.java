/*
 * Lists study history grouped by day. Each row shows its date and holds a nested vertical
 * RecyclerView whose MyStudyRecordCourseAdapter lists that day's courses.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.MyCourseHistoryList;

import java.util.List;

public class MyStudyRecordAdapter extends BaseQuickAdapter<MyCourseHistoryList.ResultBean> {

    private Context context;
    private List<MyCourseHistoryList.ResultBean> mData;
    public MyStudyRecordAdapter(Context context, List<MyCourseHistoryList.ResultBean> data) {
        super(R.layout.item_my_study_record, data);
        this.context = context;
        this.mData = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCourseHistoryList.ResultBean item, int position) {
        // Builds the date from fixed character slices 0–4, 5–7 and 8–10, so getDate must be at
        // least ten characters long; a shorter string throws StringIndexOutOfBoundsException.
        helper.setText(R.id.tv_date, item.getDate().substring(0, 4) + "年" + item.getDate().substring(5, 7) + "月" + item.getDate().substring(8, 10)+ "日");
        RecyclerView mRecyclerView = helper.getView(R.id.rv_section);
        // A new layout manager and inner adapter are created on every bind, so a recycled row
        // never keeps another day's courses.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(new MyStudyRecordCourseAdapter(item.getCourse()));
    }

}
