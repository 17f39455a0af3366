/*
 * Fills grid cells for a list of user–organization entries, each showing the organization's logo
 * loaded as a circle, its name and a colored status badge. The flag given at construction decides
 * both where the status is read and how it is worded. With flag 4 the organization's own status
 * and its review-style labels are used. Otherwise the entry's status and its invitation and
 * membership labels are used. setItems swaps the backing list, and the caller then calls
 * notifyDataSetChanged for the grid to redraw.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.UserOrganizationBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

public class UserSchoolGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, not copied, and its elements are read as UserOrganizationBean.ResultBean
     * in getView.
     */
    private ArrayList<UserOrganizationBean.ResultBean> organizationBeans;
    /**
     * Only the value 4 changes behavior. Any other value selects the entry-status wording.
     */
    private int flag;

    public UserSchoolGridAdapter(Context context, ArrayList organizationBeans, int flag) {
        this.context = context;
        this.organizationBeans = organizationBeans;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return organizationBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return organizationBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only swaps the reference and does not trigger a redraw by itself.
     */
    public void setItems(ArrayList<UserOrganizationBean.ResultBean> items) {
        this.organizationBeans = items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserSchoolGridAdapter.ViewHolder holder;

        if (convertView == null) {
            // Inflating against the parent without attaching lets the cell take the grid's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_list, parent, false);
            holder = new UserSchoolGridAdapter.ViewHolder();
            holder.iv_school_list_item = convertView.findViewById(R.id.iv_school_list_item);
            holder.tv_school_list_name = convertView.findViewById(R.id.tv_school_list_name);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (UserSchoolGridAdapter.ViewHolder) convertView.getTag();
        }
        // Entries with no organization show an empty row with the badge hidden.
        if (organizationBeans.get(position).getOrganization() != null) {
            // The organization is fetched again for each field, so it must stay non-null for the
            // whole block.
            GlideImgManager.loadImageCircle(context, organizationBeans.get(position).getOrganization().getLogo(), holder.iv_school_list_item);
            holder.tv_school_list_name.setText(organizationBeans.get(position).getOrganization().getName());
            // The badge is shown again because a recycled cell may have been hidden by the
            // empty-entry branch.
            holder.tv_status.setVisibility(View.VISIBLE);

            // With flag 4 and an organization status of 0, the pending-review label shows on the
            // yellow background. With any other flag, the entry's own status of 0 shows the
            // invited label instead.
            int status = flag == 4 ? organizationBeans.get(position).getOrganization().getStatus() : organizationBeans.get(position).getStatus();
            // Statuses -1 through 3 have one wording per flag. Statuses -2, 4 and 5 read the same
            // for both flags.
            switch (status) {
                case -1:
                    holder.tv_status.setText(flag == 4 ? "审核不通过" : "用户已拒绝");
                    holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.text_red));
                    break;
                case -2:
                    holder.tv_status.setText("机构已拒绝");
                    holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.text_red));
                    break;
                case 0:
                    holder.tv_status.setText(flag == 4 ? "待审核" : "已邀请");
                    holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.person_yellow));
                    break;
                case 1:
                    holder.tv_status.setText(flag == 4 ? "审核成功" : "已申请");
                    holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.text_blue));
                    break;
                case 2:
                    holder.tv_status.setText(flag == 4 ? "认证申请中" : "已加入");
                    holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.person_light_green));
                    break;
                // Statuses 2 through 5 all use the light green background and differ only in text.
                case 3:
                    holder.tv_status.setText(flag == 4 ? "认证审核成功" : "已申请管理员");
                    holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.person_light_green));
                    break;
                case 4:
                    holder.tv_status.setText("管理员");
                    holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.person_light_green));
                    break;
                case 5:
                    holder.tv_status.setText("创始人");
                    holder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.person_light_green));
                    break;
            }
        } else {
            // Each field is cleared so a recycled cell drops the previous entry's logo and text.
            holder.iv_school_list_item.setImageDrawable(null);
            holder.tv_school_list_name.setText("");
            holder.tv_status.setText("");
            holder.tv_status.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    /**
     * Cached in each cell's tag so the three views are looked up once per inflated cell.
     */
    private class ViewHolder {
        private ImageView iv_school_list_item;       //学校图标
        private TTfTextView tv_school_list_name;    //学校名字
        private TTfTextView tv_status;
    }
}
