/*
 * Backs an expandable chapter list for a video player. Each group is a section from the shared
 * list, and each child is one of that section's items, shown with a 1-based "chapter-item" label,
 * its name and a formatted duration. The row at fatherPos/childPos is drawn in a highlight style.
 * Tapping any child reports its group and child index to the registered IParentPosAndChildPos
 * listener, moves the highlight to that row and redraws the list. Callers pass the starting
 * position to the constructor and register the listener before the list can be tapped.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.ChapterBean;
import com.jaldabex.xuetianxia.util.TimeUtil;

import java.util.ArrayList;

public class UniversalVideoExpListAdapter extends BaseExpandableListAdapter {
    private Context context;

    /**
     * Sections shown as groups. The constructor keeps the caller's list by reference, so the
     * caller's changes appear after notifyDataSetChanged.
     */
    private ArrayList<ChapterBean.ResultBean.SectionsBean> total_lsit;

    /**
     * Group and child index of the highlighted row, replaced on each child tap. A value matching
     * no row, such as -1, leaves every row in the plain style.
     */
    private int fatherPos;
    private int childPos;
    private IParentPosAndChildPos iParentPosAndChildPos;

    public UniversalVideoExpListAdapter(Context context, ArrayList<ChapterBean.ResultBean.SectionsBean> total_lsit, int fatherPos, int childPos) {
        this.context = context;
        this.total_lsit = total_lsit;
        this.fatherPos = fatherPos;
        this.childPos = childPos;
    }

    @Override
    public int getGroupCount() {
        return total_lsit.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects every section to return a non-null children list.
        return total_lsit.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object handed out is the section's name, not the section bean.
        return total_lsit.get(groupPosition).getName();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return total_lsit.get(groupPosition).getChildren().get(childPosition).getName();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FatherHolder fatherHolder;
        // A recycled row already carries its holder in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            fatherHolder = new FatherHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_parent_1, null);
            fatherHolder.tv_parent_title = convertView.findViewById(R.id.parentTitleTextView);
            fatherHolder.tv_parent = convertView.findViewById(R.id.parentTextView);
            fatherHolder.iv_arrow = convertView.findViewById(R.id.parentArrowImageView);
            convertView.setTag(fatherHolder);
        } else {
            fatherHolder = (FatherHolder) convertView.getTag();
        }

        // Labels are 1-based: group 0 shows chapter number 1, and group 2 shows number 3.
        fatherHolder.tv_parent_title.setText("第" + (groupPosition + 1) + "章");
        fatherHolder.tv_parent.setText(total_lsit.get(groupPosition).getName());

        // The arrow is set on every bind because a recycled row may still show the other expanded
        // state.
        if (isExpanded) {
            fatherHolder.iv_arrow.setImageResource(R.mipmap.uvv_icon_arrow_close);
        } else {
            fatherHolder.iv_arrow.setImageResource(R.mipmap.uvv_icon_arrow_open);
        }
        return convertView;
    }

    public class FatherHolder {
        TextView tv_parent_title;
        TextView tv_parent;
        ImageView iv_arrow;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_children_1, null);
            childHolder.iv_child_arrow = convertView.findViewById(R.id.childrenArrowImageView);
            childHolder.tv_child_title = convertView.findViewById(R.id.childrenTitleTextView);
            childHolder.tv_child = convertView.findViewById(R.id.childrenTextView);
            childHolder.tv_child_duration = convertView.findViewById(R.id.tv_child_duration);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Group 1, child 0 is labelled "2-1".
        childHolder.tv_child_title.setText((groupPosition + 1) + "-" + (childPosition + 1));
        childHolder.tv_child.setText(total_lsit.get(groupPosition).getChildren().get(childPosition).getName());
        // The stored duration is passed unchanged to TimeUtil.stringForSsTime for display.
        int duration_ss = total_lsit.get(groupPosition).getChildren().get(childPosition).getDuration();
        childHolder.tv_child_duration.setText(TimeUtil.stringForSsTime(duration_ss));

        // Both branches set the icon, all three text colors and the background, so a recycled row
        // never keeps the style of the row it showed before.
        if (groupPosition == fatherPos && childPosition == childPos) {
            childHolder.iv_child_arrow.setImageResource(R.mipmap.uvv_icon_list_play);
            childHolder.tv_child_title.setTextColor(Color.parseColor("#159988"));
            childHolder.tv_child.setTextColor(Color.parseColor("#159988"));
            childHolder.tv_child_duration.setTextColor(Color.parseColor("#159988"));
            convertView.setBackgroundColor(Color.parseColor("#f3111111"));
        } else {
            childHolder.iv_child_arrow.setImageResource(R.mipmap.uvv_icon_list_play_nor);
            childHolder.tv_child_title.setTextColor(Color.parseColor("#999999"));
            childHolder.tv_child.setTextColor(Color.parseColor("#999999"));
            childHolder.tv_child_duration.setTextColor(Color.parseColor("#999999"));
            convertView.setBackgroundColor(Color.parseColor("#f3333333"));
        }
        // A fresh listener is attached on every bind so the captured indexes always match the
        // row's current content.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the tapped indexes first. The full redraw then moves the
                // highlight from the old row to this one.
                iParentPosAndChildPos.setClickPos(groupPosition, childPosition);
                UniversalVideoExpListAdapter.this.fatherPos = groupPosition;
                UniversalVideoExpListAdapter.this.childPos = childPosition;
                UniversalVideoExpListAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public class ChildHolder {
        TextView tv_child_title;
        TextView tv_child;
        TextView tv_child_duration;
        ImageView iv_child_arrow;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child taps reach the row's own click listener set in getChildView instead of the list's
        // child selection.
        return false;
    }

    //设置监听
    public void setiParentPosAndChildPos(IParentPosAndChildPos iParentPosAndChildPos) {
        // Only one listener is held, and a later call replaces the earlier one.
        this.iParentPosAndChildPos = iParentPosAndChildPos;
    }

    /**
     * Callback through which the hosting screen learns which section item was tapped.
     */
    public interface IParentPosAndChildPos {
        //在列表点击切换栏目，会调用此方法
        void setClickPos(int fatherPos, int childPos);
    }


}
