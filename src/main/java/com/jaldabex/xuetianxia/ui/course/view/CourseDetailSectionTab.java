/*
 * Shows a course's chapters as one flat list of sections under sticky chapter headers, marks the
 * selected section and decides which taps may play. initData reads the chapter list from the
 * arguments, flattens it with generateHeaderId and builds the adapter and its listeners once per
 * view. Taps on uploaded sections report the chapter and section index to SectionTabCallback and
 * repaint. Outside code pushes the selection through refreshExpState, finish state through
 * refreshExpStateIsFinish and access flags through update. The click listener and the bind code
 * share parentPos, childPos and the flags, so each notifyDataSetChanged repaints from their
 * current values.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.AnimalsAdapter;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.ChapterBean;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ArithUtils;
import com.jaldabex.xuetianxia.util.NoItemDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.RecyclerItemClickListener;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.StickyRecyclerHeadersAdapter;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

public class CourseDetailSectionTab extends LazyFragment{
    /**
     * Values below 2 count as not enrolled or not paid, both in the click gate and in row binding;
     * the author flag lifts that gate.
     */
    private int trade_status;
    private boolean mIs_author;  //判断是不是作者
    private boolean mIs_free;

    /**
     * Chapter index and section index inside that chapter of the highlighted row; both start at 0,
     * so the first section of the first chapter is highlighted until a selection arrives.
     */
    private int parentPos = 0, childPos = 0;
    private boolean mIs_refresh = true;
    private RecyclerView rv_section_list;
    private SectionHeadersAdapter courseSectionAdapter;
    /**
     * Chapters as read from the arguments; mNewList holds their sections flattened by
     * generateHeaderId, and adapter positions index that flat list.
     */
    private ArrayList<ChapterBean.ResultBean.SectionsBean> chapterBeanArrayList;
    private ArrayList<ChapterBean.ResultBean.SectionsBean.ChildrenBean> mNewList;
    private ChapterBean.ResultBean.SectionsBean.ChildrenBean childrenBean;
    private SectionTabCallback sectionTabCallback;

    public CourseDetailSectionTab() {
    }

    /**
     * Retry for refreshExpState when no adapter existed yet; the no-argument Handler runs on the
     * looper of the thread that builds the fragment, and if the adapter is still null when the
     * message arrives nothing repaints and no further retry is queued.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (courseSectionAdapter != null){
                mIs_refresh = true;
                courseSectionAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Only the lazy-load flag is stored, while initData reads "courseSection", "trade_status",
     * "is_author" and "mIs_free" from this same bundle, so the caller has to add those keys before
     * the view is created.
     */
    public static CourseDetailSectionTab newInstance(int index, boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        CourseDetailSectionTab courseDetailSectionTab = new CourseDetailSectionTab();
        courseDetailSectionTab.setArguments(args);
        return courseDetailSectionTab;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.tab_course_detail_section);
        initView();
        initData();
    }

    /**
     * 把所有小节展平成一个列表，并记录所属章的名称和位置
     */
    public ArrayList<ChapterBean.ResultBean.SectionsBean.ChildrenBean> generateHeaderId() {
        ArrayList<ChapterBean.ResultBean.SectionsBean.ChildrenBean> hasHeaderIdList = new ArrayList<>();
        int len = chapterBeanArrayList.size();
        for (int i = 0; i < len; i++) {
            for (int k = 0; k < (chapterBeanArrayList.get(i)).getChildren().size(); k++) {
                chapterBeanArrayList.get(i).getChildren().get(k).setParentName(chapterBeanArrayList.get(i).getName());
                chapterBeanArrayList.get(i).getChildren().get(k).setpPosition(i);
                chapterBeanArrayList.get(i).getChildren().get(k).setMyPosition(k);
                hasHeaderIdList.add(chapterBeanArrayList.get(i).getChildren().get(k));
            }
        }
        mNewList = hasHeaderIdList;
        return hasHeaderIdList;
    }

    private void initView() {
        rv_section_list = (RecyclerView) findViewById(R.id.rv_section_list);
    }

    /**
     * Rebuilds the flat list and flags on each call, but a new adapter is made only when none
     * exists; with an existing adapter the fresh list is not handed to it.
     */
    public void initData() {
        //生成特定的list
        chapterBeanArrayList = getArguments().getParcelableArrayList("courseSection");
        AppLog.i("章数量 = "+chapterBeanArrayList.size());
        generateHeaderId();
        // The stored trade status is only raised from the argument, never lowered, so a higher
        // value set earlier through update survives a stale argument.
        int newStatus = getArguments().getInt("trade_status", 0);
        if(newStatus>=trade_status){
            this.trade_status = getArguments().getInt("trade_status", 0);
        }
        mIs_author = getArguments().getBoolean("is_author", false);
        mIs_free = getArguments().getBoolean("mIs_free", false);
        //章节信息
        if (chapterBeanArrayList != null && chapterBeanArrayList.size() != 0) {
            // The adapter, header decoration, touch listener and observer are attached only once
            // per view. Attaching them again would stack decorations and click handlers on the
            // same RecyclerView.
            if (courseSectionAdapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
                //内容部分
                courseSectionAdapter = new SectionHeadersAdapter();
                rv_section_list.setLayoutManager(layoutManager);
                // The adapter keeps the flattened sections; getItem(position) in the listeners
                // below resolves against this list.
                courseSectionAdapter.addAll(mNewList);
                rv_section_list.setAdapter(courseSectionAdapter);
                // The decoration draws headers from courseSectionAdapter, so its cached headers
                // must be cleared whenever the data changes, which the observer below does.
                final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(courseSectionAdapter);
                rv_section_list.addItemDecoration(headersDecor);
                rv_section_list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new NoItemDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View view, int position) {
                        // Negative positions are dropped before getItem is called.
                        if (position < 0) return;
                        ChapterBean.ResultBean.SectionsBean.ChildrenBean item = courseSectionAdapter.getItem(position);
                        // Only sections with status 3 react to taps; any other status shows as
                        // pending in the list and the tap is only logged.
                        if (item.getStatus() != 3) {
                            AppLog.i("点击了待上传");
                            return;
                        }
                        // For a user who is not enrolled and not the author, a section plays only
                        // when the whole course is free or that section has is_free 1; otherwise a
                        // paid-course toast is shown and the selection stays unchanged.
                        if (trade_status < 2 && !mIs_author) {
                            if (mIs_free||item.is_free() == 1) {
                                parentPos = item.getpPosition();
                                childPos = item.getMyPosition();
                                sectionTabCallback.setClickPos(parentPos, childPos);
                                courseSectionAdapter.notifyDataSetChanged();
                            } else {
                                T.s("付费课程，请立即学习后继续观看~");
                            }
                        } else {
                            // Enrolled users and the author may open any uploaded section; the
                            // callback must already be set through setSectionTabCallback, since it
                            // is called here without a check.
                            parentPos = item.getpPosition();
                            childPos = item.getMyPosition();
                            sectionTabCallback.setClickPos(parentPos, childPos);
                            // A first tap on an unfinished section with record_time 0 sets it to
                            // 1, so after the selection moves away its label changes from never
                            // studied to not finished.
                            if (item.is_finish() == 0 && item.getRecord_time() == 0){
                                item.setRecord_time(1);
                            }
                            courseSectionAdapter.notifyDataSetChanged();
                        }
                    }
                }));

                // Every full data change clears the sticky header cache, so header text and
                // chapter labels bind again instead of showing stale views.
                courseSectionAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        headersDecor.invalidateHeaders();
                    }
                });
            }
        } else {
            // A null or empty chapter list leaves nothing to show, so a toast is posted and the
            // hosting activity is closed.
            T.s(getResources().getString(R.string.invalid_section));
            getActivity().finish();
        }
    }


    /**
     * The selection is stored even without an adapter, so the next bind uses it; without an
     * adapter a repaint is retried once after 200 ms through mHandler.
     */
    public void refreshExpState(int parentPositon, int childPosition) {
        parentPos = parentPositon;
        childPos = childPosition;
        if (courseSectionAdapter != null) {
            mIs_refresh = true;
            AppLog.e("gaga","不为空刷新");
            courseSectionAdapter.notifyDataSetChanged();
        } else {
            mIs_refresh = false;
            AppLog.e("gaga","为空不刷新");
            mHandler.sendEmptyMessageDelayed(0,200);
        }
    }

    /**
     * Scans the whole list for the row whose chapter and section index match; the pairs come from
     * one generateHeaderId pass, so at most one row changes. Without an adapter the call is
     * dropped and not retried.
     */
    public void refreshExpStateIsFinish(int parentPositon, int childPosition, int is_finish) {
        if (courseSectionAdapter == null)
            return;
        int len = courseSectionAdapter.getItemCount();
        for (int i = 0; i < len; i++) {
            if (parentPositon == courseSectionAdapter.getItem(i).getpPosition()
                    && childPosition == courseSectionAdapter.getItem(i).getMyPosition()) {
                courseSectionAdapter.getItem(i).set_finish(is_finish);
            }
        }

        courseSectionAdapter.notifyDataSetChanged();
    }

    /**
     * Section的内部adapter
     */
    public class SectionHeadersAdapter extends AnimalsAdapter<RecyclerView.ViewHolder> implements
            StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
        /**
         * Headers group rows by each section's pid, not by its stamped chapter index, so rows
         * share one header only when they carry the same pid and sit next to each other.
         */
        @Override
        public long getHeaderId(int position) {
            return getItem(position).getPid();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expandable_children, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }


        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expandable_parent, parent, false);
            HeaderViewHolder viewHolder = new HeaderViewHolder(view);
            return viewHolder;
        }

        /**
         * With a single chapter the chapter label is hidden; otherwise it is built from the
         * chapter index plus one, so pPosition 1 gives the label for chapter 2 in Chinese numerals
         * through ArithUtils.castToChineseNum.
         */
        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder){
                ((HeaderViewHolder)holder).parentTextView.setText(
                        getItem(position).getParentName());
                if (chapterBeanArrayList.size() == 1) {
                    ((HeaderViewHolder)holder).parentTitleTextView.setVisibility(View.GONE);
                } else {
                    ((HeaderViewHolder)holder).parentTitleTextView.setVisibility(View.VISIBLE);
                    ((HeaderViewHolder)holder).parentTitleTextView.setText(
                            "第" + ArithUtils.castToChineseNum(getItem(position).getpPosition() + 1) + "章");
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if(holder instanceof ViewHolder){
                ((ViewHolder)holder).childrenTextView.setText(
                        getItem(position).getName());
                if (chapterBeanArrayList.size() == 1) {
                    if (getItemCount() == 1) {
                        ((ViewHolder)holder).childrenTitleTextView.setVisibility(View.GONE);
                    } else {
                        ((ViewHolder)holder).childrenTitleTextView.setVisibility(View.VISIBLE);
                        ((ViewHolder)holder).childrenTitleTextView.setText(
                                "" + (getItem(position).getMyPosition() + 1));
                    }
                } else {
                    if (getItemCount() == 1) {
                        ((ViewHolder)holder).childrenTitleTextView.setVisibility(View.GONE);
                    } else {
                        ((ViewHolder)holder).childrenTitleTextView.setVisibility(View.VISIBLE);
                        ((ViewHolder)holder).childrenTitleTextView.setText(
                                getItem(position).getpPosition() + 1 + "-" + (getItem(position).getMyPosition() + 1));
                    }
                }

                //未报名或者未付费
                if (trade_status < 2 && !mIs_author) { //未报名且不是作者
                    ((ViewHolder)holder).tv_isFree.setText((!mIs_free&&getItem(position).is_free() == 1) ? "可试看" : "");
                    // In the not-enrolled branch the label shows the trial text only for a free
                    // section in a paid course, and the selected row is drawn green with the
                    // selected icon.
                    if (getItem(position).getpPosition() == parentPos &&
                            getItem(position).getMyPosition() == childPos) {
                        ((ViewHolder)holder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_sel);
                        ((ViewHolder)holder).childrenTitleTextView.setTextColor(
                                getResources().getColor(R.color.green));
                        ((ViewHolder)holder).childrenTextView.setTextColor(
                                getResources().getColor(R.color.green));
                    } else {
                        if (getItem(position).is_free() == 0) {
                            ((ViewHolder)holder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_nor);
                            ((ViewHolder)holder).childrenTitleTextView.setTextColor(
                                    getResources().getColor(R.color.text_color_black));
                            ((ViewHolder)holder).childrenTextView.setTextColor(
                                    getResources().getColor(R.color.text_color_black));
                        } else {
                            ((ViewHolder)holder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_nor);
                            ((ViewHolder)holder).childrenTitleTextView.setTextColor(
                                    getResources().getColor(R.color.text_color_black));
                            ((ViewHolder)holder).childrenTextView.setTextColor(
                                    getResources().getColor(R.color.text_color_black));
                        }
                    }
                } else {
                    ((ViewHolder)holder).tv_isFree.setText(getResources().getString(getItem(position).is_finish() == 1 ? R.string.section_finished : (getItem(position).getRecord_time() == 0 ?  R.string.section_never_study : R.string.section_not_finished)));
                    // For enrolled users or the author the label shows finished, never studied
                    // when record_time is 0, or not finished, and the selected row replaces it
                    // with the playing text.
                    if (getItem(position).getpPosition() == parentPos &&
                            getItem(position).getMyPosition() == childPos) {
                        ((ViewHolder)holder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_sel);
                        ((ViewHolder)holder).childrenTitleTextView.setTextColor(
                                getResources().getColor(R.color.green));
                        ((ViewHolder)holder).childrenTextView.setTextColor(
                                getResources().getColor(R.color.green));
                        ((ViewHolder)holder).tv_isFree.setText(R.string.section_playing);

                    } else {
                        ((ViewHolder)holder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_nor);
                        ((ViewHolder)holder).childrenTitleTextView.setTextColor(
                                getResources().getColor(R.color.text_color_black));
                        ((ViewHolder)holder).childrenTextView.setTextColor(
                                getResources().getColor(R.color.text_color_black));
                    }
                }
                // A section whose status is not 3 is forced to the grey pending look whatever was
                // set above; otherwise the label color saved at holder creation is restored,
                // because a recycled holder may still be grey from an earlier bind.
                if (getItem(position).getStatus() != 3) {
                    ((ViewHolder)holder).tv_isFree.setText("待更新");
                    ((ViewHolder)holder).tv_isFree.setTextColor(
                            getResources().getColor(R.color.text_light_grey));
                    ((ViewHolder)holder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_nor);
                    ((ViewHolder)holder).childrenTitleTextView.setTextColor(
                            getResources().getColor(R.color.text_light_grey));
                    ((ViewHolder)holder).childrenTextView.setTextColor(
                            getResources().getColor(R.color.text_light_grey));
                    ((ViewHolder)holder).childrenTextView.setTextColor(
                            getResources().getColor(R.color.text_light_grey));
                } else {
                    ((ViewHolder)holder).tv_isFree.setTextColor(((ViewHolder)holder).tv_isFreeColors);
                }
            }
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView childrenArrowImageView;
            private TTfTextView childrenTitleTextView;
            private TTfTextView childrenTextView;
            private IconFontTextView tv_isFree;
            private ColorStateList tv_isFreeColors;

            public ViewHolder(View convertView) {
                super(convertView);
                childrenArrowImageView = (ImageView) convertView
                        .findViewById(R.id.childrenArrowImageView);
                childrenTitleTextView = (TTfTextView) convertView
                        .findViewById(R.id.childrenTitleTextView);
                childrenTextView = (TTfTextView) convertView
                        .findViewById(R.id.childrenTextView);
                tv_isFree = (IconFontTextView) convertView.findViewById(R.id.tv_isFree);
                // Read at creation before any bind changes it, so it holds the layout's own colors
                // for the restore step in onBindViewHolder.
                tv_isFreeColors = tv_isFree.getTextColors();
            }

        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder{
            private TextView parentTitleTextView;
            private TextView parentTextView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                parentTitleTextView = (TextView) itemView.findViewById(R.id.parentTitleTextView);
                parentTextView = (TextView) itemView.findViewById(R.id.parentTextView);
            }
        }
    }


    /**
     * Must be called before the user taps a playable section.
     */
    public void setSectionTabCallback(SectionTabCallback sectionTabCallback) {
        this.sectionTabCallback = sectionTabCallback;
    }

    /**
     * Dropping the adapter makes the refresh methods skip the destroyed view and lets the next
     * initData build a new adapter, decoration and listeners for the new RecyclerView.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        courseSectionAdapter = null;
    }

    /**
     * Flags change at once; the list repaints now only while the fragment is visible and has an
     * adapter, otherwise the next bind picks up the new values.
     */
    public void update(int trade_status,boolean mIs_author,boolean mIs_free) {
        this.trade_status = trade_status;
        this.mIs_author = mIs_author;
        this.mIs_free = mIs_free;
        if(getUserVisibleHint() && courseSectionAdapter != null){
            courseSectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the chapter index and section index of the tapped section, the same pair stored in
     * parentPos and childPos.
     */
    public interface SectionTabCallback {
        void setClickPos(int parentPositon, int childPosition);
    }
}
