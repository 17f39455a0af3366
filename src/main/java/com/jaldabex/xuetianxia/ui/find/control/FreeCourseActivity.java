/*
 * Shows a paged course list for one category, with sort and filter tabs, a collapsible two-level
 * category grid, pull-to-refresh and load-more. Every user action first sets the query fields
 * (category_id, sort_id, is_live, is_free, page and isRefresh) and then calls resetData, which
 * asks fetchCategoryBS for that page. Results come back on the main thread as an EventBus TTEvent
 * to fillData. That calls setData, which reads fetchCategoryBS.courseList and totalPage and either
 * replaces or extends the list. firstflg and secondflg hold the selected grid positions, which the
 * two grid adapters read to highlight cells. The activity registers on EventBus before initData
 * sends the first request and unregisters in onDestroy.
 */
package com.jaldabex.xuetianxia.ui.find.control;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.RankCourseAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.CategoryMainBean;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.ui.find.model.FetchCategoryBS;
import com.jaldabex.xuetianxia.ui.search.control.SearchActivity;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreeCourseActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private TranslateAnimation animation_filter;
    private RankCourseAdapter courseListAdapter;
    private CourseSortAdapter courseSortAdapter;
    private CourseSortSecondAdapter secondAdapter;
    /**
     * First-level categories from the intent extra "clist"; initData inserts a "全部" entry at index
     * 0 of this list and of each child list.
     */
    private ArrayList<CategoryMainBean.ChildrenBean> clist = new ArrayList<>();
    private FetchCategoryBS fetchCategoryBS = new FetchCategoryBS(this, 1, "1");
    private ArrayList<CourseBean> courseListBeans = new ArrayList<>();
    private int category_id;
    /**
     * Sort code sent with each request: reSortStatus sets 7 for the hot tab, 1 for the new tab and
     * 0 for the free and live filters.
     */
    private int sort_id = 1;
    /**
     * Each filter is either "" (off) or "1" (on).
     */
    private String is_live = "";
    private String is_free = "";
    /**
     * Page number to request, starting at 1; onLoadMoreRequested increments it and every other
     * action resets it to 1.
     */
    private int page = 1;
    private int per_page = 10;
    /**
     * True when the next response must replace the list; false when it should be appended as a
     * further page.
     */
    private boolean isRefresh = true;
    /**
     * Index of the selected first-level cell in clist, including the "全部" entry at 0;
     * CourseSortAdapter compares it with each row position to highlight one cell.
     */
    private int firstflg = 0;
    /**
     * Index of the selected cell in the current second-level list; 0 is that list's "全部" entry.
     */
    private int secondflg = 0;
    private ArrayList<CategoryMainBean.ChildrenBean.ChildrenSecondBean> secondList = new ArrayList<>();
    private int mePosition;
    private int pid;
    private ArrayList<CategoryMainBean> categoryMainBeanslist;
    private LinearLayout llSortTitle;
    private TTfTextView tvMostNew;
    private TTfTextView tvMostHot;
    private TTfTextView tvIslive;
    private TTfTextView tvFilter;
    private IconFontTextView ifLive;
    private IconFontTextView ifFold;
    private RecyclerView rvList;
    private SwipeRefreshLayoutGreen swipelayout;
    private RelativeLayout rl_live;
    private RelativeLayout rl_filter;
    private RecyclerView rv_sort_first;
    private RecyclerView rv_sort_second;
    private View popupwindow;
    private TTfTextView tv_free;
    private IconFontTextView include_iv_next;
    private TTfTextView tv_second;
    /**
     * "No more" footer; it stays null until the first load-more runs past the last page, then it
     * is reused.
     */
    private View mNotLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration must come before initData, because initData sends the first request and its
        // result arrives as an event.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_course);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    /**
     * Binds the views, selects the "new" tab by default and attaches the course adapter with
     * load-more paging of per_page items.
     */
    private void initView() {
        llSortTitle = (LinearLayout) findViewById(R.id.ll_sort_title);
        tvMostNew = (TTfTextView) findViewById(R.id.tv_most_new);
        tvMostHot = (TTfTextView) findViewById(R.id.tv_most_hot);
        ifLive = (IconFontTextView) findViewById(R.id.if_live);
        tvIslive = (TTfTextView) findViewById(R.id.tv_islive);
        tvFilter = (TTfTextView) findViewById(R.id.tv_filter);
        tv_second = (TTfTextView) findViewById(R.id.tv_second);
        ifFold = (IconFontTextView) findViewById(R.id.if_fold);
        include_iv_next = (IconFontTextView) findViewById(R.id.include_iv_next);

        rvList = (RecyclerView) findViewById(R.id.rv_list);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        rv_sort_first = (RecyclerView) findViewById(R.id.rv_sort_first);
        rv_sort_second = (RecyclerView) findViewById(R.id.rv_sort_second);
        tv_free = (TTfTextView) findViewById(R.id.tv_free);
        // noDataTipsView is not declared in this class.
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        popupwindow = findViewById(R.id.popupwindow);

        tvMostNew.setSelected(true);
        include_iv_next.setVisibility(View.VISIBLE);
        include_iv_next.setText(R.string.search_icon);
        include_iv_next.setTextColor(getResources().getColor(R.color.white));
        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is created once over courseListBeans; later loads replace or extend its data
        // through setNewData and addData.
        if (courseListAdapter == null) {
            courseListAdapter = new RankCourseAdapter(this, courseListBeans, -1);
            rvList.setAdapter(courseListAdapter);
        }
        popupwindow.setVisibility(View.GONE);
        courseListAdapter.openLoadAnimation();
        courseListAdapter.setOnLoadMoreListener(this);
        courseListAdapter.openLoadMore(per_page);
    }

    /**
     * Reads the category context from the intent and adds the "全部" entries. It sends the first
     * request only when clist is non-empty, so an empty list leaves the screen without a fetch or
     * a category grid.
     */
    private void initData() {
        category_id = getIntent().getIntExtra("id", 0);
        mePosition = getIntent().getIntExtra("mePosition", 0);
        pid = getIntent().getIntExtra("pid", 0);
        // Same as firstflg = mePosition; mePosition indexes clist after the "全部" entry is inserted
        // at 0, so 0 selects "全部".
        firstflg = mePosition == 0 ? 0 : mePosition;
        if (mePosition == 0) {
            tv_second.setVisibility(View.GONE);
        }
        setTitle(getIntent().getStringExtra("name"));
        clist = getIntent().getParcelableArrayListExtra("clist");
        if (clist.size() != 0) {
            int len = clist.size();
            // Each child list gets a "全部" entry at index 0 that carries the first-level id.
            // Picking it therefore queries the whole first-level category: with children [a, b]
            // under id 12, the list becomes [全部(12), a, b].
            for (int i = 0; i < len; i++) {
                CategoryMainBean.ChildrenBean.ChildrenSecondBean secondAll = new CategoryMainBean.ChildrenBean.ChildrenSecondBean();
                secondAll.setId(clist.get(i).getId());
                secondAll.setName("全部");
                clist.get(i).getChildren().add(0, secondAll);
            }
            CategoryMainBean.ChildrenBean firstAll = new CategoryMainBean.ChildrenBean();
            // The top "全部" entry uses the parent id pid when given, otherwise the opened
            // category_id. With pid 3 and id 12, choosing "全部" queries category 3.
            firstAll.setId(pid == 0 ? category_id : pid);
            firstAll.setName("全部");
            clist.add(0, firstAll);
            tvMostNew.setTextSize(14);
            resetData();
            setSort(clist);
        }
    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
        include_iv_next.setOnClickListener(this);
        tvMostNew.setOnClickListener(this);
        tvMostHot.setOnClickListener(this);
        rl_live.setOnClickListener(this);
        rl_filter.setOnClickListener(this);
        tv_free.setOnClickListener(this);
        rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // An open filter panel closes as soon as the list scrolls in either direction.
                if (popupwindow.getVisibility() == View.VISIBLE && (dx != 0 || dy != 0))
                    reFilterStatus();
            }
        });
    }

    /**
     * Sends the request for the current query fields. The refresh spinner is shown only for a
     * first-page load; setData hides it again when the data arrives.
     */
    private void resetData() {
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        fetchCategoryBS.getDataList(category_id, sort_id, is_live, is_free, page, per_page);
    }

    /**
     * Applies the response that fetchCategoryBS holds. A refresh replaces the list, clears any "no
     * more" footer and shows the empty tip when no courses came back. A load-more appends the
     * page.
     */
    private void setData() {
        if (isRefresh) {
            if (fetchCategoryBS.courseList.size() == 0) {
                noDataTipsView.setVisibility(View.VISIBLE);
            }
            if (mNotLoadingView != null)
                courseListAdapter.removeAllFooterView();
            courseListAdapter.setNewData(fetchCategoryBS.courseList);
            swipelayout.setRefreshing(false);
        } else {
            // Once page has been advanced past totalPage, nothing is appended. Load-more is closed
            // and a "no more" footer is added. The footer view is inflated once and reused;
            // the next page-1 load removes it.
            if (page > fetchCategoryBS.totalPage) {
                // Example: with totalPage 3, the fourth load-more raises page to 4, which is
                // greater than 3, so no rows are added.
                courseListAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                courseListAdapter.addFooterView(mNotLoadingView);
            } else {
                courseListAdapter.addData(fetchCategoryBS.courseList);
            }
        }
        noDataTipsView.setText(getResources().getString(R.string.data_null_free_course), getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo((ArrayList<CourseBean>) courseListAdapter.getData());
    }


    /**
     * Builds the two category grids (4 and 3 columns) and attaches click listeners to them and to
     * the course list. The second grid starts with the children of clist.get(firstflg), so
     * firstflg must be a valid index into clist here.
     */
    private void setSort(final ArrayList<CategoryMainBean.ChildrenBean> clist) {
        rv_sort_first.setLayoutManager(new GridLayoutManager(this, 4));
        if (clist != null) {
            courseSortAdapter = new CourseSortAdapter(R.layout.item_single_free_crouse_text, clist);
            rv_sort_first.setAdapter(courseSortAdapter);
        }
        rv_sort_first.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                sortFirstClick(position, clist);
            }
        });
        rv_sort_second.setLayoutManager(new GridLayoutManager(this, 3));
        secondAdapter = new CourseSortSecondAdapter(R.layout.item_single_free_crouse_text, clist.get(firstflg).getChildren());
        rv_sort_second.setAdapter(secondAdapter);
        rv_sort_second.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                sortSecondClick(position);
            }
        });
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseBean item = (CourseBean) adapter.getItem(position);
                // A tapped course opens through EnterLiveOrVideoUtils, which receives the whole
                // CourseBean.
                EnterLiveOrVideoUtils.startactivity(FreeCourseActivity.this, item);
            }
        });
    }

    /**
     * Switches to a first-level category. It resets the second-level selection to its "全部" entry
     * and reloads from page 1. The adapters are notified after the flags change, because convert
     * reads firstflg and secondflg to decide the highlight.
     */
    private void sortFirstClick(int position, ArrayList<CategoryMainBean.ChildrenBean> clist) {
        firstflg = position;
        secondflg = 0;
        category_id = courseSortAdapter.getItem(position).getId();
        page = 1;
        isRefresh = true;
        // Index 0 is the inserted "全部" entry, which has no child list to show, so the second row
        // is hidden and the title comes from the "pname" extra.
        if (position == 0) {//一级列表全部时，二级隐藏
            setTitle(getIntent().getStringExtra("pname"));
            resetData();
            courseSortAdapter.notifyDataSetChanged();
            rv_sort_second.setVisibility(View.GONE);
            tv_second.setVisibility(View.GONE);
            return;
        }
        setTitle(courseSortAdapter.getItem(position).getName());
        rv_sort_second.setVisibility(View.VISIBLE);
        tv_second.setVisibility(View.VISIBLE);
        // The second grid is pointed at the chosen category's child list, which already starts
        // with its own "全部" entry.
        secondList = clist.get(firstflg).getChildren();
        secondAdapter.setNewData(secondList);
        courseSortAdapter.notifyDataSetChanged();
        resetData();
        secondAdapter.notifyDataSetChanged();
    }

    /**
     * Filters by a second-level category. The title joins the first-level name and the chosen name
     * with "·", except for the "全部" entry at index 0, whose id is the parent's, so the whole
     * first-level category is listed.
     */
    private void sortSecondClick(int position) {
        if (position != 0)
            setTitle(courseSortAdapter.getItem(firstflg).getName() + "·" + secondAdapter.getItem(position).getName());
        else
            setTitle(courseSortAdapter.getItem(firstflg).getName());
        category_id = secondAdapter.getItem(position).getId();
        secondflg = position;
        page = 1;
        isRefresh = true;
        resetData();
        secondAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A pull-down always reloads page 1 with the current filters; the footer is removed only
        // if it was ever inflated.
        page = 1;
        isRefresh = true;
        resetData();
        if (mNotLoadingView != null)
            courseListAdapter.removeAllFooterView();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        isRefresh = false;
        resetData();
    }

    /**
     * Runs on the main thread and reacts only to the course-list message; other TTEvents pass
     * through unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent e) {
        if ("/CourseListActivity/get/list".equals(e.getMessage())) {
            setData();
        }
    }

    @Override
    public void onClick(View v) {
        // The hot and new tabs, the live filter and the free filter all go through reSortStatus;
        // the search icon opens SearchActivity in course mode.
        switch (v.getId()) {
            case R.id.rl_filter:
                reFilterStatus();
                break;
            case R.id.tv_most_hot:
            case R.id.tv_most_new:
                reSortStatus(v);
                break;
            case R.id.rl_live:
                reSortStatus(v);
                break;
            case R.id.tv_free:
                reSortStatus(v);
                break;
            case R.id.include_iv_next:
                Intent searchIntent = new Intent();
                searchIntent.setClass(this, SearchActivity.class);
                searchIntent.putExtra("search_type", "course");
                startActivity(searchIntent);
                break;
        }
    }

    /**
     * Toggles the category panel together with the filter tab's selected state, its text size (14
     * when open, 13 when closed) and its fold or unfold icon. It is also called from the scroll
     * listener to close the panel.
     */
    private void reFilterStatus() {
        popupwindow.setVisibility(popupwindow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        tvFilter.setSelected(!tvFilter.isSelected());
        tvFilter.setTextSize(tvFilter.isSelected() ? 14 : 13);
        ifFold.setText(ifFold.getText().toString().equals(getResources().getString(R.string.unfold)) ? getResources().getString(R.string.fold) : getResources().getString(R.string.unfold));
    }

    private void reNewOrHotStatus(View v) {
        if (v == tvMostHot) {
            sort_id = 0;
            tvMostHot.setSelected(true);
            tvMostNew.setSelected(false);
        } else {
            sort_id = 1;
            tvMostHot.setSelected(false);
            tvMostNew.setSelected(true);
        }
        page = 1;
        resetData();
    }

    private void reLiveStatus() {
        if ("1".equals(is_live)) {
            tvIslive.setSelected(false);
            ifLive.setSelected(false);
            is_live = "";
        } else {
            tvIslive.setSelected(true);
            ifLive.setSelected(true);
            is_live = "1";
        }
        page = 1;
        resetData();
    }

    /**
     * Makes the four tabs mutually exclusive. Each call first clears is_live and is_free and sets
     * sort_id to 5, and then only the tapped view's branch sets its own values. So turning on
     * "free" also turns off "live". The selected tab is drawn at size 14 and the others at 13.
     */
    private void reSortStatus(View v) {
        sort_id = 5;
        is_live = "";
        is_free = "";
        page = 1;
        isRefresh = true;
        if (v == tvMostHot) {
            sort_id = 7;
            tvMostHot.setSelected(true);
            tvMostNew.setSelected(false);
            tv_free.setSelected(false);
            tvIslive.setSelected(false);
            ifLive.setSelected(false);
            tvMostHot.setTextSize(14);
            tvMostNew.setTextSize(13);
            tv_free.setTextSize(13);
            tvIslive.setTextSize(13);
            ifLive.setTextSize(13);
        } else if (v == tvMostNew) {
            sort_id = 1;
            tvMostHot.setSelected(false);
            tvMostNew.setSelected(true);
            tv_free.setSelected(false);
            tvIslive.setSelected(false);
            ifLive.setSelected(false);
            tvMostHot.setTextSize(13);
            tvMostNew.setTextSize(14);
            tv_free.setTextSize(13);
            tvIslive.setTextSize(13);
            ifLive.setTextSize(13);
        } else if (v == tv_free) {
            sort_id = 0;
            is_free = "1";
            tvMostHot.setSelected(false);
            tvMostNew.setSelected(false);
            tv_free.setSelected(true);
            tvIslive.setSelected(false);
            ifLive.setSelected(false);
            tvMostHot.setTextSize(13);
            tvMostNew.setTextSize(13);
            tv_free.setTextSize(14);
            tvIslive.setTextSize(13);
            ifLive.setTextSize(13);
        } else {
            sort_id = 0;
            is_live = "1";
            tvMostHot.setSelected(false);
            tvMostNew.setSelected(false);
            tv_free.setSelected(false);
            tvIslive.setSelected(true);
            ifLive.setSelected(true);
            tvMostHot.setTextSize(13);
            tvMostNew.setTextSize(13);
            tv_free.setTextSize(13);
            tvIslive.setTextSize(14);
            ifLive.setTextSize(14);
        }
        resetData();
    }

    /**
     * Second-level grid cell: shows the name on one line with an ending ellipsis and highlights
     * the cell whose position equals secondflg.
     */
    private class CourseSortSecondAdapter extends BaseQuickAdapter<CategoryMainBean.ChildrenBean.ChildrenSecondBean> {

        public CourseSortSecondAdapter(int layoutResId, ArrayList fList) {
            super(layoutResId, fList);
        }

        @Override
        protected void convert(BaseViewHolder helper, CategoryMainBean.ChildrenBean.ChildrenSecondBean item, int position) {
            helper.setText(R.id.tv_single_text, item.getName());
            helper.getView(R.id.tv_single_text).setSelected(secondflg == position);
            ((TextView) helper.getView(R.id.tv_single_text)).setSingleLine(true);
            ((TextView) helper.getView(R.id.tv_single_text)).setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * First-level grid cell: same layout as the second-level cell, highlighted when its position
     * equals firstflg.
     */
    private class CourseSortAdapter extends BaseQuickAdapter<CategoryMainBean.ChildrenBean> {

        public CourseSortAdapter(int layoutResId, ArrayList fList) {
            super(layoutResId, fList);
        }

        @Override
        protected void convert(BaseViewHolder helper, CategoryMainBean.ChildrenBean item, int position) {
            helper.setText(R.id.tv_single_text, item.getName());
            helper.getView(R.id.tv_single_text).setSelected(firstflg == position);
            ((TextView) helper.getView(R.id.tv_single_text)).setSingleLine(true);
            ((TextView) helper.getView(R.id.tv_single_text)).setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Course row: shows the title, the thumbnail loaded with Glide from Config.URL_IMAGE plus the
     * thumb path, the price, the organization, the section count and the duration, plus a live
     * badge.
     */
    private class CourseListAdapter extends BaseQuickAdapter<CourseBean> {

        public CourseListAdapter(int layoutResId, ArrayList fList) {
            super(layoutResId, fList);
        }

        @Override
        protected void convert(BaseViewHolder helper, CourseBean item, int position) {
            helper.setText(R.id.courseTitleTextView, item.getName());
            Glide.with(FreeCourseActivity.this).load(Config.URL_IMAGE + item.getThumb()).crossFade().into((ImageView) helper.getView(R.id.courseImageView));
            // A price of 0 shows "免费" in green; any other price shows "￥" and the amount in red.
            if (item.getRel_price() == 0) {
                helper.setText(R.id.coursePriceTextView, "免费")
                        .setTextColor(R.id.coursePriceTextView, Color.parseColor("#50b035"));
            } else {
                helper.setText(R.id.coursePriceTextView, "￥" + item.getRel_price())
                        .setTextColor(R.id.coursePriceTextView, getResources().getColor(R.color.red));
            }
            helper.setText(R.id.courseSchoolTextView, item.getOrganization().getName());
            helper.setText(R.id.courseSectionCountTextView, "共" + item.getSection_count() + "节·");
            // Duration is divided by 60 as a float, so 90 gives "1.5分钟".
            helper.setText(R.id.courseDurationTextView, item.getDuration() / 60f + "分钟");
            // The live badge shows only when is_live() returns 1.
            helper.setVisible(R.id.tv_islive, 1 == item.is_live());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber that was registered in onCreate, so fillData stops receiving
        // events once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
