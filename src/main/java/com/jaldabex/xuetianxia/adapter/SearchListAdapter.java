/*
 * Fills the course search result list (Android `BaseAdapter`) with `item_my_course` rows. Each row
 * shows the course's thumbnail, title, learner count, section count, a price view, a live badge
 * and a row of small tag labels. The labels are the category text plus at most the first
 * teacher-set custom label, and `addlabels` builds each one as a new `TextView`. Views are cached
 * in a `ViewHolder` kept in the row's tag, so each inflated row looks up its children once.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.SearchListBean;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.view.customview.PriceView;

import java.util.ArrayList;

@SuppressWarnings("all")
public class SearchListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SearchListBean> courseListBeans;

    /**
     * Takes a raw `ArrayList`, which is expected to hold `SearchListBean` items because `getView`
     * reads them as that type.
     */
    public SearchListAdapter(Context context, ArrayList courseListBeans) {
        this.context = context;
        this.courseListBeans = courseListBeans;
    }

    @Override
    public int getCount() {
        return courseListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Swaps the backing list reference; the caller must call `notifyDataSetChanged` for the list
     * to redraw.
     */
    public void setItems(ArrayList<SearchListBean> items) {
        this.courseListBeans = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // No recycled row is available, so one is inflated and its holder built; otherwise the
        // holder comes back from the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_course, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call because a recycled row still shows the previous
        // course.
        GlideImgManager.loadImage(context, courseListBeans.get(position).getThumb(), viewHolder.courseImageView);
        viewHolder.courseTitleTextView.setText(courseListBeans.get(position).getName());
        // Example: a study count of 12 shows "| 12人在学" and a section count of 8 shows "共8节".
        viewHolder.courseSchoolTextView.setText("| " + courseListBeans.get(position).getStudy_count() + "人在学");
        viewHolder.courseSectionCountTextView.setText("共" + courseListBeans.get(position).getSection_count() + "节");
        //添加标签
        viewHolder.ll_labels_container.removeAllViews();
        // The category's labels and name are joined with no separator into one label. The
        // container is emptied on the line before because a recycled row still holds the labels of
        // the course it showed last, and they would pile up.
        addlabels(viewHolder.ll_labels_container, courseListBeans.get(position).getCategory().getLabels() + courseListBeans.get(position).getCategory().getName());
        //添加自定义标签
        if (TextUtils.isEmpty(courseListBeans.get(position).getCustom_labels())) {
            AppLog.i("课程【" + courseListBeans.get(position).getName() + "】教师没有设置自定义标签");
        } else {
            // Only the first comma-separated custom label is shown. For example "math,exam" adds
            // just "math".
            String[] arr = courseListBeans.get(position).getCustom_labels().split(",");
            // `split` drops trailing empty strings, so an input of "," yields a zero-length array;
            // this check stops `arr[0]` from failing in that case.
            if (arr.length > 0) {
                addlabels(viewHolder.ll_labels_container, arr[0]);
            }
        }

        // The expiry time is passed only when a discount exists and its `expire_at` is non-empty;
        // otherwise `null` tells the price view there is no timed discount.
        if (courseListBeans.get(position).getDiscount() != null && !TextUtils.isEmpty(courseListBeans.get(position).getDiscount().getExpire_at())) {
            viewHolder.pv.setDiacountType(courseListBeans.get(position).getRel_price(), courseListBeans.get(position).getPrice(), courseListBeans.get(position).getDiscount().getExpire_at());
        } else {
            viewHolder.pv.setDiacountType(courseListBeans.get(position).getRel_price(), courseListBeans.get(position).getPrice(), null);
        }
        // The live badge shows only when `is_live()` equals exactly 1; any other value hides it.
        viewHolder.iv_live.setVisibility(1 == courseListBeans.get(position).is_live() ? View.VISIBLE : View.GONE);
        // The divider is hidden for every row in this list.
        viewHolder.line.setVisibility(View.GONE);
        return convertView;
    }


    private class ViewHolder {
        private ImageView courseImageView;
        private TextView courseTitleTextView;
        private TextView courseSchoolTextView;
        private TextView courseSectionCountTextView;
        private PriceView pv;
        private ImageView iv_live;
        private LinearLayout ll_labels_container;
        private View line;
        private TextView tv_islive;

        /**
         * Looks up each child view once, when the row is first inflated.
         */
        public ViewHolder(View view) {
            courseImageView = (ImageView) view.findViewById(R.id.courseImageView);
            courseTitleTextView = (TextView) view.findViewById(R.id.courseTitleTextView);
            ll_labels_container = (LinearLayout) view.findViewById(R.id.ll_labels_container);
            courseSchoolTextView = (TextView) view.findViewById(R.id.courseSchoolTextView);
            courseSectionCountTextView = (TextView) view.findViewById(R.id.courseSectionCountTextView);
            pv = (PriceView) view.findViewById(R.id.pv);
            tv_islive = (TextView) view.findViewById(R.id.tv_islive);
            iv_live = (ImageView) view.findViewById(R.id.iv_live);
            line = view.findViewById(R.id.line);
        }
    }

    /**
     * Appends one tag chip to the container. Text size 10 uses `setTextSize`'s default unit (sp),
     * and the gap after each chip is 10dp, converted to pixels by `DeviceUtils.dip2px`.
     */
    private void addlabels(ViewGroup viewGroup, String labelName) {
        TextView label = new TextView(context);
        label.setText(labelName);
        label.setTextSize(10);
        label.setTextColor(Color.parseColor("#969DA8"));
        // The rounded background drawable is loaded through the application context's resources.
        label.setBackground(context.getApplicationContext().getResources()
                .getDrawable(R.drawable.bg_4corner_3_f7f7f7_solid));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DeviceUtils.dip2px(context, 10), 0);
        label.setLayoutParams(layoutParams);
        // Unlike the margin, this padding is in raw pixels, so it is not scaled for screen
        // density.
        label.setPadding(10, 5, 10, 5);
        viewGroup.addView(label);
    }
}
