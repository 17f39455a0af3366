/*
 * Draws course cards for one of three screens, chosen by flag: the course centre tab, the featured
 * courses on a course introduction, and a student's saved courses. onCreateViewHolder picks the
 * layout and looks up only the views that screen uses. onBindViewHolder switches on the same flag
 * to fill those views from the item and skips items of an unexpected class. Card clicks hand the
 * raw item to EnterLiveOrVideoUtils.startactivity.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.MyCollectionCourseBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

public class FindGalleryAdapter extends RecyclerView.Adapter<FindGalleryAdapter.ViewHolder> {
    private final int FINDTAB = 1;
    private final int COURSEINTRO = 2;
    private final int STUDENT_HOME = 3;
    /**
     * Raw list that holds CourseBean items for the first two modes and
     * MyCollectionCourseBean.ResultBean for the student home; items of other classes bind nothing.
     */
    private ArrayList mDatas;
    private Context context;
    /**
     * Fixed for the adapter's lifetime; a value outside 1 to 3 leaves holders with only the shared
     * views and binds nothing.
     */
    private int flag;//1 是课程中心 2是  课程簡介 3是 学生主页

    /**
     * Fields are filled in onCreateViewHolder, not here. Views that a mode does not look up stay
     * null, so bind code may touch only the views of its own mode.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TTfTextView mTxt;
        TTfTextView tv_joinnum;
        TTfTextView tv_price;
        LinearLayout ll_item_wdf;
        RelativeLayout rlIsWonderful;
        RelativeLayout rlIntroCourse;
        IconFontTextView ifTheUser;
        TTfTextView tvNum;
        RelativeLayout rl_item;
        ImageView iv_live;
        IconFontTextView ifLive;//直播
        View line_bottom, line_left, line_right;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Image processing parameters appended to thumbnail URLs, in the course centre mode only.
     */
    private String qiniuTail = "?imageView2/1/w/500/h/300/format/jpg/interlace/1/q/100";

    public FindGalleryAdapter(Context context, ArrayList datats, int flag) {
        mDatas = datats;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor is used as is, so it must not be null and the owner
        // must notify after changing it.
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ViewHolder viewHolder;
        // The course introduction has its own card layout; the other two modes share
        // item_wonderful.
        view = LayoutInflater.from(context).inflate(flag == COURSEINTRO ? R.layout.item_wonderful_find_viewpage : R.layout.item_wonderful, parent, false);

        viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.iv_course_image);
        viewHolder.mTxt = (TTfTextView) view.findViewById(R.id.tv_course_name);
        viewHolder.ll_item_wdf = (LinearLayout) view.findViewById(R.id.ll_item_wdf);
        viewHolder.iv_live = (ImageView) view.findViewById(R.id.iv_live);
        switch (flag) {
            case FINDTAB: //课程中心
                viewHolder.ifLive = (IconFontTextView) view.findViewById(R.id.if_live);
                viewHolder.line_bottom = view.findViewById(R.id.line_bottom);
                viewHolder.line_left = view.findViewById(R.id.line_left);
                viewHolder.line_right = view.findViewById(R.id.line_right);
                break;

            case COURSEINTRO: //课程简介
                viewHolder.rlIntroCourse = (RelativeLayout) view.findViewById(R.id.rl_intro_course);
                viewHolder.ifTheUser = (IconFontTextView) view.findViewById(R.id.if_the_user);
                viewHolder.tvNum = (TTfTextView) view.findViewById(R.id.tv_num);
                viewHolder.ifLive = (IconFontTextView) view.findViewById(R.id.if_live);
                viewHolder.rlIsWonderful = (RelativeLayout) view.findViewById(R.id.rl_isWonderful);
                break;
            case STUDENT_HOME:

                viewHolder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The item is final so the click listeners below can capture it.
        final Object item = mDatas.get(position);
        switch (flag) {
            case FINDTAB: //课程中心     推荐课程
                if (item instanceof CourseBean) {
                    viewHolder.line_bottom.setVisibility(View.VISIBLE);
                    viewHolder.line_left.setVisibility(View.VISIBLE);
                    viewHolder.line_right.setVisibility(View.VISIBLE);
                    GlideImgManager.loadImage(context,
                            ((CourseBean) item).getThumb() + qiniuTail,
                            viewHolder.mImg);
                    viewHolder.mTxt.setText(((CourseBean) item).getName());
                    viewHolder.ll_item_wdf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EnterLiveOrVideoUtils.startactivity(context,item);
                        }
                    });
                    // Live courses show both the live icon font and the live image badge; others
                    // hide both.
                    viewHolder.ifLive.setVisibility(((CourseBean) item).is_live() == 1 ? View.VISIBLE : View.GONE);
                    viewHolder.iv_live.setVisibility(((CourseBean) item).is_live() == 1 ? View.VISIBLE : View.GONE);
                }

                break;

            case COURSEINTRO: //课程简介 精彩课程
                if (item instanceof CourseBean) {
                    GlideImgManager.loadImage(context,
                            ((CourseBean) item).getThumb(),
                            viewHolder.mImg);
                    viewHolder.mTxt.setText(((CourseBean) item).getName());
                    viewHolder.ll_item_wdf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EnterLiveOrVideoUtils.startactivity(context,item);
                        }
                    });
                    // Shows the intro block with study_count followed by the viewers label, and
                    // hides the rl_isWonderful block.
                    viewHolder.rlIntroCourse.setVisibility(View.VISIBLE);
                    viewHolder.tvNum.setText(((CourseBean) item).getStudy_count() + "人观看");
                    viewHolder.ifLive.setVisibility(((CourseBean) item).is_live() == 1 ? View.VISIBLE : View.GONE);
                    viewHolder.iv_live.setVisibility(((CourseBean) item).is_live() == 1 ? View.VISIBLE : View.GONE);
                    viewHolder.rlIsWonderful.setVisibility(View.GONE);
                }

                break;
            case STUDENT_HOME: //学生主页  收藏
            	if(item instanceof MyCollectionCourseBean.ResultBean){
            		GlideImgManager.loadImage(context,((MyCollectionCourseBean.ResultBean) item).getThumb(),viewHolder.mImg);
            		viewHolder.mTxt.setText(((MyCollectionCourseBean.ResultBean) item).getCourse_name());
                    viewHolder.ll_item_wdf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	//直播跳直播，录播跳录播
                        	EnterLiveOrVideoUtils.startactivity(context,item);
                        }
                    });
            		viewHolder.iv_live.setVisibility(((MyCollectionCourseBean.ResultBean) item).is_live() == 1 ? View.VISIBLE : View.GONE);
            		// Here both the card and rl_item take clicks. The card goes through
            		// EnterLiveOrVideoUtils, while rl_item opens RecordCourseActivity with
            		// course_id under the key id, through NoDoubleClickListener.
            		viewHolder.rl_item.setOnClickListener(new NoDoubleClickListener() {
						@Override
						protected void onNoDoubleClick(View view) {
							Intent intent=new Intent(context, RecordCourseActivity.class);
                            intent.putExtra("id",((MyCollectionCourseBean.ResultBean) item).getCourse_id());
                            context.startActivity(intent);
						}
					});
            	}
            		break;
        }
    }



}
