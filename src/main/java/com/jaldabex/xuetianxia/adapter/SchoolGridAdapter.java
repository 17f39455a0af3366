/*
 * Shows organizations in a grid (Android `BaseAdapter`), one inflated `item_school_list` cell per
 * item, showing the organization's logo as a circle and its name underneath. `getView` reuses
 * recycled cells through a `ViewHolder` stored in the view tag, so the two `findViewById` lookups
 * run only once per inflated cell. `setItems` swaps the whole backing list; the grid shows the new
 * list only after the caller calls `notifyDataSetChanged`.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.OrganizationBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.widget.CircleImageView;

import java.util.ArrayList;

@SuppressWarnings("all")
public class SchoolGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OrganizationBean> organizationBeans;

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to that list are
     * seen by `getCount` and `getView`.
     */
    public SchoolGridAdapter(Context context, ArrayList organizationBeans) {
        this.context = context;
        this.organizationBeans = organizationBeans;
    }

    @Override
    public int getCount() {
        return organizationBeans.size();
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
     * Replaces the list reference only; nothing here refreshes the grid, so the caller must follow
     * this with `notifyDataSetChanged`.
     */
    public void setItems(ArrayList<OrganizationBean> items) {
        this.organizationBeans = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolGridAdapter.ViewHolder viewHolder;
        // A null `convertView` means there is no recycled cell, so the layout is inflated and its
        // child views are looked up once; a recycled cell brings its holder back through `getTag`.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_list, parent, false);
            viewHolder = new SchoolGridAdapter.ViewHolder();

            viewHolder.iv_school_list_item = (CircleImageView) convertView.findViewById(R.id.iv_school_list_item);
            viewHolder.tv_school_list_name = (TextView) convertView.findViewById(R.id.tv_school_list_name);
            // Storing the holder in the tag is what lets the `else` branch skip `findViewById` on
            // later binds of the same cell.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SchoolGridAdapter.ViewHolder) convertView.getTag();
        }

        // Logo and name are rebound on every call, because a recycled cell still shows the
        // previous organization's data.
        GlideImgManager.loadImageCircle(context, organizationBeans.get(position).getLogo(),
                viewHolder.iv_school_list_item);
        viewHolder.tv_school_list_name.setText(organizationBeans.get(position).getName());
        if (viewHolder.tv_school_list_course != null) {
            viewHolder.tv_school_list_course.setText("课程" + organizationBeans.get(position).getCourse_count());
        }
        if (viewHolder.tv_school_list_teacher != null) {
            viewHolder.tv_school_list_teacher.setText("名师" + organizationBeans.get(position).getTeacher_count());
        }
        return convertView;


    }

    private class ViewHolder {
        private CircleImageView iv_school_list_item;
        private TextView tv_school_list_name;
        private TextView tv_school_list_course;
        private TextView tv_school_list_teacher;
    }
}
