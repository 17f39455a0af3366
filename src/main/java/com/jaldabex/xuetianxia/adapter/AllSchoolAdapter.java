/*
 * RecyclerView adapter listing schools with a name, a logo and an index header that appears only
 * on the first row of each index group. onCreateViewHolder inflates item_all_school, and
 * ContactsViewHolder caches its four views. onBindViewHolder fills them from the list given to the
 * constructor and wires a tap that opens SchoolActivity with the school's id.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.SchoolContact;
import com.jaldabex.xuetianxia.ui.school.control.controll.SchoolActivity;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.List;

public class AllSchoolAdapter extends RecyclerView.Adapter<AllSchoolAdapter.ContactsViewHolder> {
    private Context mContext;
    private List<SchoolContact.ResultBean> contacts;
    private int layoutId;

    public AllSchoolAdapter(Context context, List<SchoolContact.ResultBean> contacts) {
        this.contacts = contacts;
        this.layoutId = R.layout.item_all_school;
        this.mContext = context;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View view = inflater.inflate(layoutId, null);
        return new ContactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        final SchoolContact.ResultBean contact = contacts.get(position);
        // Here position is the plain data index, so row 0 always shows its header. Every later row
        // compares its index with the previous entry's, which requires getIndex() to be non-null.
        if (position != 0 && contacts.get(position - 1).getIndex().equals(contact.getIndex())) {
            holder.tvIndex.setVisibility(View.GONE);
        } else {
            holder.tvIndex.setVisibility(View.VISIBLE);
            holder.tvIndex.setText(contact.getIndex());
        }
        holder.tvName.setText(contact.getName());
        // The logo is loaded with the constructor's context, not the parent view's.
        GlideImgManager.loadImageCircle(mContext, contact.getLogo(), holder.ivAvatar);

        // A fresh listener is set on every bind and replaces the old one. A recycled row therefore
        // always opens the school captured in contact for its current position.
        holder.rl_school.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                //跳转到学校首页
                Intent intent = new Intent(mContext, SchoolActivity.class);
                intent.putExtra("school_id",contact.getId());
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list reference passed to the constructor, so edits to that list
        // appear only after the adapter is notified.
        return contacts.size();
    }

    /**
     * Looks up the row's views once per inflated item so that binding doesn't search the view tree
     * again. The casts require item_all_school to declare these ids with these view types.
     */
    class ContactsViewHolder extends RecyclerView.ViewHolder {

        public TTfTextView tvIndex;
        public ImageView ivAvatar;
        public TTfTextView tvName;
        public RelativeLayout rl_school;
        public ContactsViewHolder(View itemView) {
            super(itemView);
            tvIndex = (TTfTextView) itemView.findViewById(R.id.tv_index);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TTfTextView) itemView.findViewById(R.id.tv_name);
            rl_school = (RelativeLayout) itemView.findViewById(R.id.rl_school);
        }
    }
}
