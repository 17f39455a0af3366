/*
 * Adapts a list of FindOrganizationBean to rows inflated from item_school_list, showing a circular
 * logo and the name. Each row view's ViewHolder is stored as its tag, so the view lookups run once
 * per row view and later binds only refill the same views.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.FindOrganizationBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.ArrayList;

/**
 * The recommended schools of the find tab: logo and name, in the school grid's row layout.
 * getItem returns the school, which the caller casts back.
 */
public class CategoryListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FindOrganizationBean> organizationBeans;

    public CategoryListAdapter(Context context, ArrayList<FindOrganizationBean> organizationBeans) {
        this.context = context;
        this.organizationBeans = organizationBeans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is shown and getItem and getView are not called.
        return organizationBeans == null ? 0 : organizationBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check here; the list view only asks for positions below getCount.
        return organizationBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the order of the list rather than the
        // school.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // attachToRoot is false so that the parent's layout params apply while the list view
            // adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_school_list_item);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_school_list_name);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder, so findViewById is skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FindOrganizationBean item = organizationBeans.get(position);
        // Each bind reloads the logo, replacing the image the recycled row showed before.
        GlideImgManager.loadImageCircle(context, item.getLogo(), viewHolder.iv_logo);
        viewHolder.tv_name.setText(item.getName());
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_logo;
        private TextView tv_name;
    }
}
