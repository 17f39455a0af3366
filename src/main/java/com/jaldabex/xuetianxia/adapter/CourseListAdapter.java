/*
 * Fills a student home page's course rows from either of two item types,
 * StudentHomeHistoryBean.ResultBean or CourseBean. Both use the same title, cover, section count,
 * duration and learner count views; an item of any other type leaves the row unchanged. Thumbnail
 * paths get the image base URL prefixed before Glide loads them with a cross-fade.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.StudentHomeHistoryBean;

import java.util.ArrayList;

/**
 * 学员主页-课程
 */
public class CourseListAdapter extends BaseQuickAdapter<Object> {

    private Context context;
    private ArrayList<Object> courseListBeans = new ArrayList<>();

    public CourseListAdapter(Context context, ArrayList courseListBeans) {
        super(R.layout.item_course_student_home, courseListBeans);
        this.context = context;
        this.courseListBeans = courseListBeans;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        if (item instanceof StudentHomeHistoryBean.ResultBean) {
            helper.setText(R.id.courseTitleTextView, ((StudentHomeHistoryBean.ResultBean) item).getCourse_name());

            helper.setText(R.id.courseSectionCountTextView, "共" + ((StudentHomeHistoryBean.ResultBean) item).getSection_count() + "节");

            // The history item's duration is divided by 60 and appended as is, without decimal
            // formatting.
            helper.setText(R.id.courseDurationTextView, "  |  总时长" + ((StudentHomeHistoryBean.ResultBean) item).getDuration() / 60 + "分钟");

            helper.setText(R.id.tv_study_num, ((StudentHomeHistoryBean.ResultBean) item).getStudy_count() + "人");

            Glide.with(context).load(Config.URL_IMAGE + ((StudentHomeHistoryBean.ResultBean) item).getThumb()).crossFade().into((ImageView) helper.getView(R.id.courseImageView));

        } else if (item instanceof CourseBean) {
            helper.setText(R.id.courseTitleTextView, ((CourseBean) item).getName());

            Glide.with(context).load(Config.URL_IMAGE + ((CourseBean) item).getThumb()).crossFade().into((ImageView) helper.getView(R.id.courseImageView));

            helper.setText(R.id.courseSectionCountTextView, "共" + ((CourseBean) item).getSection_count() + "节");

            // A CourseBean duration is divided by 60f and formatted with two decimals in the
            // default locale, so 150 becomes "  |  总时长2.50分钟".
            helper.setText(R.id.courseDurationTextView, "  |  总时长" + String.format("%.2f", Float.valueOf((((CourseBean) item).getDuration() / 60f))) + "分钟");

            helper.setText(R.id.tv_study_num, ((CourseBean) item).getStudy_count() + "人");
        }
    }
}
