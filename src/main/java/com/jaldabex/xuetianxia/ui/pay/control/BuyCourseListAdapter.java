/*
 * Supplies the rows of a list of bought courses. Each row shows the course name, its organisation,
 * the section count with the duration in minutes, and a cover image loaded by Glide. Rows are
 * recycled: the ViewHolder stored in a view's tag lets a reused row skip the findViewById lookups,
 * which run only when a row is first inflated.
 */
package com.jaldabex.xuetianxia.ui.pay.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.ui.pay.model.BuyCourseModel;

import java.util.ArrayList;

public class BuyCourseListAdapter extends BaseAdapter {

    /**
     * The adapter keeps this list itself, so changes the caller makes to it show after the list is
     * redrawn.
     */
    private ArrayList<BuyCourseModel> buyCourseModels; //要渲染的课程列表
    private Context context;

    public BuyCourseListAdapter(Context context, ArrayList<BuyCourseModel> buyCourseModels) {
        this.context = context;
        this.buyCourseModels = buyCourseModels;
    }

    @Override
    public int getCount() {
        return buyCourseModels.size();
    }

    @Override
    public Object getItem(int position) {
        return buyCourseModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, not a course id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means the list has no row to recycle, so a new one is inflated and
        // its child views are looked up once and cached in the holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_course, null);
            viewHolder.iv_buyer_course = (ImageView) convertView.findViewById(R.id.iv_buyer_course);
            viewHolder.tv_buy_course_name = (TextView) convertView.findViewById(R.id.tv_buy_course_name);
            viewHolder.tv_buyer_course_org = (TextView) convertView.findViewById(R.id.tv_buyer_course_org);
            viewHolder.tv_buyer_course_chapter = (TextView) convertView.findViewById(R.id.tv_buyer_course_chapter);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still holds the holder set when it was first built; every field is
            // overwritten below, so no old course data is left showing.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_buy_course_name.setText(buyCourseModels.get(position).getCourseName());//课程名称
        viewHolder.tv_buyer_course_org.setText(buyCourseModels.get(position).getCourseOrg()); //机构
        // The duration value is divided by 60 to show minutes next to the section count.
        viewHolder.tv_buyer_course_chapter.setText("共"+buyCourseModels.get(position).getSectionCount()+"节/"+buyCourseModels.get(position).getDuration()/60+"分钟"); //章节
        // The cover URL is the image host prefix plus the course's thumbnail path. The app icon
        // shows until the image loads.
        Glide.with(context)
                .load(Config.URL_IMAGE + buyCourseModels.get(position).getCourseThumb())
                .crossFade()
                .placeholder(R.mipmap.app_icon)
                .into(viewHolder.iv_buyer_course);

        return convertView;
    }

    /**
     * Caches the four child views of one row so they are not looked up again on reuse.
     */
    protected class ViewHolder {
        TextView tv_buy_course_name; //课程名称
        TextView tv_buyer_course_org;   //课程机构
        TextView tv_buyer_course_chapter;  //节数和时长
        ImageView iv_buyer_course;  //课程封面
    }
}
