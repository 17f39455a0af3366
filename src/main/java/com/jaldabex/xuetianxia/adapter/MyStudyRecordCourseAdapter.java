/*
 * Binds each course in one day's history to a row showing its name, a blue "studied N%" label
 * followed by the section name, and a circular progress bar. The progress bar repeats the label's
 * calculation with the finish test inverted, so the two always show the same percentage. Tapping a
 * row opens the live detail screen or the recorded-course screen, passing the course id in both
 * cases.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.MyCourseHistoryList;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.CircleProgressBar;

import java.util.List;

class MyStudyRecordCourseAdapter extends BaseQuickAdapter<MyCourseHistoryList.ResultBean.CourseBean> {

    public MyStudyRecordCourseAdapter(List<MyCourseHistoryList.ResultBean.CourseBean> data) {
        super(R.layout.item_history_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyCourseHistoryList.ResultBean.CourseBean item, int position) {

        helper.setText(R.id.tv_course_name, item.getCourse_name());
        // The name's colour and size 15 are set in code on every bind, overriding whatever the row
        // layout defines.
        helper.setTextColor(R.id.tv_course_name, mContext.getResources().getColor(R.color.text_black));
        helper.setTextSize(R.id.tv_course_name,15);
        // Percent is study time ÷ course time × 100, truncated: 450 of 600 gives 75. A finished
        // course is forced to 100. An unfinished course with a course_duration of 0 shows 0.
        helper.setText(R.id.tv_name, Html.fromHtml("<font color=#3F8CFD>已学" +
                (item.is_study_finish() == 1 ? 100 : item.getCourse_duration() == 0 ? 0 : (int) ((float) item.getTotal_study_duration() / (float) item.getCourse_duration() * 100)
                ) + "%  </font>  " + item.getSection_name()));
        helper.setTextSize(R.id.tv_name,13);


        ((CircleProgressBar) helper.getView(R.id.progress)).setProgress(item.is_study_finish() != 1 ? (item.getCourse_duration() == 0 ? 0 : (int) ((float) item.getTotal_study_duration() / (float) item.getCourse_duration() * 100)) : 100);

        helper.getView(R.id.rl_item).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The course id is always sent as "id"; only non-live courses also send the item's
                // section id as "select_section_id".
                Intent intent = new Intent();
                intent.putExtra("id", item.getCourse_id());
                // An is_live value of 1 selects the live screen; any other value, 0 included,
                // falls through to the recorded-course screen.
                if (item.is_live() == 1) {
                    intent.setClass(mContext, LiveNewDetailActivity.class);

                } else {
                    intent.putExtra("select_section_id", item.getSection_id());
                    intent.setClass(mContext, RecordCourseActivity.class);
                }
                mContext.startActivity(intent);

            }
        });
    }

}
