/*
 * Shows a paged, pull-to-refresh list of courses for one category and lets the user narrow it with
 * sort tabs and a right-side popup holding first- and second-level category grids. onCreate builds
 * the views, reads the category list and starting selection from the intent, then wires listeners.
 * Every filter change rewrites the shared query fields (category_id, sort_id, is_live, is_free,
 * page) and calls resetData, which sends a request through fetchCategoryBS. Results are used only
 * when a TTEvent with the course-list message reaches fillData on the main thread. fillData calls
 * setData, which replaces or appends adapter rows depending on isRefresh. The popup dims the
 * window while it is open and restores it on dismiss.
 */
package com.jaldabex.xuetianxia.ui.find.control;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaeger.library.StatusBarUtil;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.NewRankCourseAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.CategoryMainBean;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.ui.find.model.FetchCategoryBS;
import com.jaldabex.xuetianxia.ui.search.control.SearchActivity;
import com.jaldabex.xuetianxia.util.AppLog;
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

/**
 * The activity is its own click, refresh, load-more and popup-dismiss listener, so one onClick
 * switch and the callbacks below drive every request.
 */
public class NewFreeCourseActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, PopupWindow.OnDismissListener {
    private NewRankCourseAdapter courseListAdapter;
    private CourseSortAdapter courseSortAdapter;//第一学段大类Adapter

    private RecyclerView rvList;

    private SwipeRefreshLayoutGreen swipelayout;
    private ArrayList<CategoryMainBean> categoryMainBeanslist;
    /**
     * One query helper is reused for every request; setData reads its courseList, total and
     * totalPage fields instead of taking the data as an argument.
     */
    private FetchCategoryBS fetchCategoryBS = new FetchCategoryBS(this, 1, "1");
    /**
     * Last-page footer, inflated on the first load-more past totalPage and reused after that;
     * while it is non-null, a refresh removes footers before replacing data.
     */
    private View mNotLoadingView;


    private PopupWindow popWindow;
    private ArrayList<CourseBean> courseListBeans = new ArrayList<>();
    /**
     * resetData passes category_id, sort_id, is_live, is_free, page and per_page unchanged to
     * getDataList, so every handler sets them before calling it.
     */
    private int category_id;
    private int sort_id = 1;
    private String is_live = "";
    private String is_free = "";
    /**
     * page starts at 1; onLoadMoreRequested increments it, and every refresh or filter change
     * resets it to 1.
     */
    private int page = 1;
    private int per_page = 10;
    /**
     * isRefresh decides in setData whether a reply replaces the list (true) or is appended
     * (false), and in resetData whether the spinner is shown.
     */
    private boolean isRefresh = true;

    /**
     * Selected indices in the first and second grids; the sort adapters compare them to each row
     * position in convert, so they must be set before notifyDataSetChanged.
     */
    private int firstflg = 0;
    private int secondflg = 0;

    private RecyclerView rv_sort_first;
    private RecyclerView rv_sort_second;

    /**
     * Parent id from the intent; when non-zero it becomes the id of the synthetic "全部" head of the
     * first grid instead of category_id.
     */
    private int pid;
    private ArrayList<CategoryMainBean.ChildrenBean.ChildrenSecondBean> secondList = new ArrayList<>();
    private CourseSortSecondAdapter secondAdapter;

    /**
     * Runs after setContentView because it looks up activity views, and before initData, which
     * writes into tv_second, tv_filter1 and the swipe layout.
     */
    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
        popupWindowView = LayoutInflater.from(this).inflate(R.layout.new_pop_window_free_course, null, false);
        // Popup is 90% of the screen width and the full height minus the status bar, e.g.
        // 1080×1920 with a 60px status bar gives 972×1860; the final true makes it focusable.
        popWindow = new PopupWindow(popupWindowView, (int) (displayWidth * 0.9), displayHeight - StatusBarUtil.getStatusBarHeight(this), true);
        tv_second = (TextView) popupWindowView.findViewById(R.id.tv_second);
        rv_sort_first = (RecyclerView) popupWindowView.findViewById(R.id.rv_sort_first);
        rv_sort_second = (RecyclerView) popupWindowView.findViewById(R.id.rv_sort_second);
        ll_reset = (LinearLayout) popupWindowView.findViewById(R.id.ll_reset);
        ll_confirm = (LinearLayout) popupWindowView.findViewById(R.id.ll_confirm);
        tv_course_num = (TextView) popupWindowView.findViewById(R.id.tv_course_num);
        line2 = popupWindowView.findViewById(R.id.line2);
        //设置弹出窗体可点击
        popWindow.setBackgroundDrawable(new BitmapDrawable());//产生背景，使之点击外部时可以触发onDismiss
        // Together with the background set above, a touch outside dismisses the popup, and
        // onDismiss then restores the window alpha.
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);
        rl_selected_filter = (RelativeLayout) findViewById(R.id.rl_selected_filter);
        tv_filter1 = (TextView) findViewById(R.id.tv_filter1);
        tv_filter2 = (TextView) findViewById(R.id.tv_filter2);
        if_delete = (IconFontTextView) findViewById(R.id.if_delete);

        llSortTitle = (RelativeLayout) findViewById(R.id.ll_sort_title);
        tvMostHot = (TTfTextView) findViewById(R.id.tv_most_hot);
        tvFilter = (TTfTextView) findViewById(R.id.tv_filter);
        tv_sell = (TTfTextView) findViewById(R.id.tv_sell);

        include_iv_next = (IconFontTextView) findViewById(R.id.include_iv_next);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);

        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        tv_free = (TTfTextView) findViewById(R.id.tv_free);
        line = findViewById(R.id.line);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
        if_filter = (IconFontTextView) findViewById(R.id.if_filter);

        include_iv_next.setVisibility(View.VISIBLE);
        include_iv_next.setText(R.string.search_icon);
        include_iv_next.setTextColor(getResources().getColor(R.color.white));

        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is built once over courseListBeans; later pages reach it through setNewData
        // and addData in setData.
        if (courseListAdapter == null) {
            courseListAdapter = new NewRankCourseAdapter(this, courseListBeans, -1);
            rvList.setAdapter(courseListAdapter);
        }
        courseListAdapter.openLoadAnimation();//开启默认加载动画
        courseListAdapter.setOnLoadMoreListener(this);
        // Enables load-more using the same page size of 10 that each request asks for, so
        // onLoadMoreRequested can fetch the next page.
        courseListAdapter.openLoadMore(per_page);
    }

    //设置屏幕透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.3 while the filter popup is open, 1
        // again in onDismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Reads the launch extras; clist.size() is called directly, so the intent is expected to carry
     * the clist extra, and the first request runs only when that list is non-empty.
     */
    private void initData() {
        initShowPopWindow = getIntent().getBooleanExtra("initShowPopWindow", false);

        category_id = getIntent().getIntExtra("id", 0);
        mePosition = getIntent().getIntExtra("mePosition", 0);
        pid = getIntent().getIntExtra("pid", 0);
        // firstflg indexes clist after the "全部" head is inserted below, so 0 selects that head.
        firstflg = mePosition == 0 ? 0 : mePosition;
        // With the head selected there is no second level, so its header is hidden.
        if (mePosition == 0) {
            tv_second.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            setTitle(getIntent().getStringExtra("name"));
            selectFilterFirst = getIntent().getStringExtra("name");
            tv_filter1.setText(selectFilterFirst);
        }
        clist = getIntent().getParcelableArrayListExtra("clist");
        if (clist.size() != 0) {
            // Prepends a "全部" entry carrying the parent's own id to each child list, so index 0 of
            // the second grid queries the whole parent, e.g. children [A(21), B(22)] under id 20
            // become [全部(20), A, B].
            for (int i = 0, len = clist.size(); i < len; i++) {
                CategoryMainBean.ChildrenBean.ChildrenSecondBean bean = new CategoryMainBean.ChildrenBean.ChildrenSecondBean();
                bean.setId(clist.get(i).getId());
                bean.setName("全部");
                clist.get(i).getChildren().add(0, bean);
            }
            // Head of the first grid; its id is pid when non-zero, else category_id, e.g. pid 0
            // and id 12 gives 12.
            CategoryMainBean.ChildrenBean bean = new CategoryMainBean.ChildrenBean();
            bean.setId(pid == 0 ? category_id : pid);
            bean.setName("全部");

            // After this insert, every index into clist, including firstflg from mePosition, is
            // one higher than in the intent's list.
            clist.add(0, bean);

            // The first request uses the intent's category_id, the default sort_id 1 and page 1.
            resetData();//获取区分直播，免费，最热的课程列表
            setSort(clist);
        }
    }

    /**
     * Every clickable view is routed to onClick, which tells them apart by view id.
     */
    private void initEvent() {
        if_delete.setOnClickListener(this);
        tvMostHot.setOnClickListener(this);
        tv_free.setOnClickListener(this);
        rl_filter.setOnClickListener(this);
        tv_sell.setOnClickListener(this);
        swipelayout.setOnRefreshListener(this);
        include_iv_next.setOnClickListener(this);
        ll_confirm.setOnClickListener(this);
        ll_reset.setOnClickListener(this);
        popWindow.setOnDismissListener(this);
    }

    /**
     * This is the single request path for the whole screen; on a refresh it shows the spinner that
     * setData hides again.
     */
    private void resetData() {
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        fetchCategoryBS.getDataList(category_id, sort_id, is_live, is_free, page, per_page);
    }

    /**
     * Called only from fillData; applies fetchCategoryBS's page according to isRefresh, then
     * updates the course count, the empty-state widget and the filter highlight.
     */
    private void setData() {
        if (isRefresh) {
            // On a refresh, an empty page shows the divider and the no-data widget.
            if (fetchCategoryBS.courseList.size() == 0) {
                line.setVisibility(View.VISIBLE);
                noDataTipsView.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
            // Any last-page footer from an earlier load-more is dropped before the data is
            // replaced, so a new filter starts without it.
            if (mNotLoadingView != null)
                courseListAdapter.removeAllFooterView();
            // The double cast through the raw List retypes the list for the adapter's List<Object>
            // parameter; a cast never copies the list.
            courseListAdapter.setNewData((List<Object>) (List) fetchCategoryBS.courseList);
            swipelayout.setRefreshing(false);
        } else {
            // Past the last page, e.g. page 4 with totalPage 3, loading stops and the footer is
            // added; otherwise the new page is appended.
            if (page > fetchCategoryBS.totalPage) {
                courseListAdapter.loadComplete();
                //显示到最后一页的提示布局
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                courseListAdapter.addFooterView(mNotLoadingView);
            } else {
                courseListAdapter.addData((List<Object>) (List) fetchCategoryBS.courseList);
            }
        }
        // The popup count shows fetchCategoryBS.total rather than the number of rows loaded so
        // far.
        tv_course_num.setText("("+fetchCategoryBS.total+"门课程)");
        noDataTipsView.setText("没有找到符合条件的课程", getResources().getString(R.string.data_null_detail));
        noDataTipsView.stv_click.setVisibility(View.VISIBLE);
        noDataTipsView.setGradientButtonText("重新筛选");
        // The empty-state button reopens the filter popup with the same dimming that the filter
        // tab uses.
        noDataTipsView.setiOkClickCallback(new NoDataTipsWidget.IOkClickCallback() {
            //按钮点击回调
            @Override
            public void okClick() {
                //重新筛选
                setBackgroundAlpha(0.3f);
                popWindow.showAtLocation(rl_filter, Gravity.RIGHT, 0, 0);
            }
        });
        // Passes the adapter's whole current data, not only this page, to the inherited
        // sendHandlerYesOrNo.
        sendHandlerYesOrNo((ArrayList) courseListAdapter.getData());
        // With no rows at all, the selected-filter bar appears and the filter label and icon turn
        // green; with rows, both revert to black.
        if (courseListAdapter.getData().size() == 0) {
            rl_selected_filter.setVisibility(View.VISIBLE);
            tv_filter.setTextColor(getResources().getColor(R.color.green));
            if_filter.setTextColor(getResources().getColor(R.color.green));
        } else {
            rl_selected_filter.setVisibility(View.GONE);
            tv_filter.setTextColor(getResources().getColor(R.color.text_black));
            if_filter.setTextColor(getResources().getColor(R.color.text_black));
        }
    }

    /**
     * 设置Pop里面的数据列表
     *
     * @param clist
     */
    private void setSort(final ArrayList<CategoryMainBean.ChildrenBean> clist) {
        //第一场景--第一学段
        rv_sort_first.setLayoutManager(new GridLayoutManager(NewFreeCourseActivity.this, 3));
        // Builds both three-column grids and their item listeners, plus the main list's listener;
        // it runs only from initData, which runs once from onCreate, so listeners are not added
        // twice.
        if (clist != null) {
            courseSortAdapter = new CourseSortAdapter(R.layout.new_item_single_free_crouse_text, clist);
            rv_sort_first.setAdapter(courseSortAdapter);
        }
        rv_sort_first.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a first-level cell clears any second-level label before sortFirstClick
                // switches the query.
                selectFilterFirst = clist.get(position).getName();
                tv_filter1.setText(selectFilterFirst);
                selectFilterSecond = "";
                tv_filter2.setVisibility(View.GONE);
                sortFirstClick(position, clist);
            }
        });

        rv_sort_second.setLayoutManager(new GridLayoutManager(NewFreeCourseActivity.this, 3));
        // The second grid starts on the children at firstflg, so a start position from the intent
        // opens that parent's sub-categories.
        secondAdapter = new CourseSortSecondAdapter(R.layout.new_item_single_free_crouse_text, clist.get(firstflg).getChildren());
        rv_sort_second.setAdapter(secondAdapter);
        rv_sort_second.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                tv_filter2.setVisibility(View.VISIBLE);
                // The name is read from clist at firstflg, the same child list that sortFirstClick
                // loads into secondAdapter.
                selectFilterSecond = clist.get(firstflg).getChildren().get(position).getName();
                AppLog.i("selectFilterSecond = " + selectFilterSecond);
                tv_filter2.setText("、" + selectFilterSecond);
                sortSecondClick(position);
            }
        });
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The cast relies on every row of the course list being a CourseBean.
                CourseBean course = (CourseBean) adapter.getItem(position);
                EnterLiveOrVideoUtils.startactivity(NewFreeCourseActivity.this, course);
            }
        });
    }

    /**
     * Set from the intent and cleared on first use, so the popup opens by itself at most once.
     */
    private Boolean initShowPopWindow = false;

    /**
     * 跳转到该activity的时候直接拉起pop（通过点击跳转）
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for window focus because showAtLocation needs the activity window attached;
        // clearing the flag first stops later focus changes, such as returning from a course, from
        // reopening it.
        if (hasFocus && initShowPopWindow) {
            initShowPopWindow = false;
            setBackgroundAlpha(0.3f);
            popWindow.showAtLocation(rl_filter, Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * 点击第一学段
     *
     * @param position
     * @param clist
     */
    private void sortFirstClick(int position, ArrayList<CategoryMainBean.ChildrenBean> clist) {
        // Does nothing until setSort has built the first grid, which happens only when the
        // intent's clist was non-empty; if_delete and ll_reset reach here with position 0.
        if (courseSortAdapter == null) {
            return;
        }
        firstflg = position;
        // Resets the second level to its "全部" cell so a new parent never keeps the old child's
        // highlight.
        secondflg = 0;
        // The query id comes from the tapped cell; at position 0 it is the head's id set in
        // initData.
        category_id = courseSortAdapter.getItem(position).getId();
        page = 1;
        isRefresh = true;
        if (position == 0) {//全部
            // The title reverts to the parent name passed as the pname extra.
            setTitle(getIntent().getStringExtra("pname"));
            resetData();
            courseSortAdapter.notifyDataSetChanged();
            rv_sort_second.setVisibility(View.GONE);//隐藏第2学段列表
            line2.setVisibility(View.GONE);
            tv_second.setVisibility(View.GONE);
        } else {
            setTitle(courseSortAdapter.getItem(position).getName());
            rv_sort_second.setVisibility(View.VISIBLE);//显示第2学段列表
            tv_second.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            // Swaps the second grid's data to this parent's children, whose first entry is the
            // "全部" added in initData.
            secondList = clist.get(firstflg).getChildren();
            secondAdapter.setNewData(secondList);
            courseSortAdapter.notifyDataSetChanged();
            resetData();
            secondAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击第二学段
     *
     * @param position
     */
    private void sortSecondClick(int position) {
        // A real child makes the title parent·child, e.g. "A·B"; index 0 is the "全部" entry, so
        // only the parent name is shown.
        if (position != 0) {
            setTitle(courseSortAdapter.getItem(firstflg).getName() + "·" + secondAdapter.getItem(position).getName());
        } else {
            setTitle(courseSortAdapter.getItem(firstflg).getName());
        }
        // The child id narrows the query; at index 0 it equals the parent's id, so the parent is
        // queried again.
        category_id = secondAdapter.getItem(position).getId();
        secondflg = position;
        page = 1;
        isRefresh = true;
        resetData();
        secondAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 and replaces the list, and the footer is removed at
        // once instead of waiting for the reply.
        page = 1;
        isRefresh = true;
        resetData();
        if (mNotLoadingView != null) {
            courseListAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page with isRefresh false, so setData appends it, or adds the footer
        // once page passes totalPage.
        page++;
        isRefresh = false;
        resetData();
    }

    /**
     * Runs on every dismissal, including ll_confirm and outside taps, so the 0.3 dimming is always
     * undone.
     */
    @Override
    public void onDismiss() {
        //恢复背景透明度
        setBackgroundAlpha(1f);
    }

    /**
     * Only the course-list message triggers setData, and other TTEvent messages are ignored; main
     * thread mode lets setData change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        if ("/CourseListActivity/get/list".equals(event.getMessage())) {
            setData();
        }
    }

    @Override
    public void onClick(View v) {
        // Grid taps already send their query, so ll_confirm only closes the popup, while if_delete
        // and ll_reset both return to the head entry.
        switch (v.getId()) {
            case R.id.if_delete:
                sortFirstClick(0, clist);
                break;
            case R.id.tv_most_hot:
                reSortStatus(tvMostHot);
                break;
            case R.id.tv_free:
                reSortStatus(tv_free);
                break;
            case R.id.tv_sell:
                reSortStatus(tv_sell);
                break;
            case R.id.rl_filter://右侧筛选
                setBackgroundAlpha(0.3f);
                popWindow.showAtLocation(rl_filter, Gravity.RIGHT, 0, 0);
                break;
            case R.id.include_iv_next:
                Intent intent = new Intent();
                intent.setClass(NewFreeCourseActivity.this, SearchActivity.class);
                // Search opens with search_type set to course.
                intent.putExtra("search_type", "course");
                startActivity(intent);
                break;
            case R.id.ll_confirm:
                if (popWindow != null) {
                    popWindow.dismiss();
                }
                break;
            case R.id.ll_reset:
                sortFirstClick(0, clist);
                break;
        }
    }

    /**
     * 最新和最热见相互切换
     *
     * @param view
     */
    private void reNewOrHotStatus(View view) {
        if (view == tvMostHot) {
            sort_id = 0;
            tvMostHot.setSelected(true);
        } else {
            sort_id = 1;
            tvMostHot.setSelected(false);
        }
        page = 1;
        resetData();
    }

    /**
     * 直播，付费见相互切换
     *
     * @param view
     */
    private void reSortStatus(View view) {
        // Starts from sort_id 5 with both flags empty, then each branch overrides them; the tapped
        // tab is selected and enlarged to 14 while the others go back to 13.
        sort_id = 5;//销量
        is_live = "";
        is_free = "";
        page = 1;
        isRefresh = true;
        // E.g. tapping tv_free sends sort_id 0 with is_free "1", tvMostHot sends 7, and tv_sell
        // keeps 5.
        if (view == tv_free) {
            sort_id = 0;
            is_free = "1";
            tv_free.setSelected(true);
            tvMostHot.setSelected(false);
            tv_sell.setSelected(false);
            tv_free.setTextSize(14);
            tvMostHot.setTextSize(13);
            tv_sell.setTextSize(13);
        } else if (view == tvMostHot) {
            sort_id = 7;
            tv_free.setSelected(false);
            tvMostHot.setSelected(true);
            tv_sell.setSelected(false);
            tv_free.setTextSize(13);
            tvMostHot.setTextSize(14);
            tv_sell.setTextSize(13);
        } else if (view == tv_sell) {
            sort_id = 5;
            tv_free.setSelected(false);
            tvMostHot.setSelected(false);
            tv_sell.setSelected(true);
            tv_free.setTextSize(13);
            tvMostHot.setTextSize(13);
            tv_sell.setTextSize(14);
        } else {
            // Any other view sends sort_id 0 with is_live "1" and deselects all three tabs.
            sort_id = 0;
            is_live = "1";
            tv_free.setSelected(false);
            tvMostHot.setSelected(false);
            tv_sell.setSelected(false);
            tv_free.setTextSize(13);
            tvMostHot.setTextSize(13);
            tv_sell.setTextSize(13);
        }
        resetData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_free_course);
        // Registration comes before initData sends the first request, so the reply event can reach
        // fillData; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();

    }

    /**
     * Start index into clist (counted after the head insert) from the intent; 0 means the whole
     * parent category.
     */
    private int mePosition;

    private class CourseListAdapter extends BaseQuickAdapter<CourseBean> {                                                  //课程列表adapter

        public CourseListAdapter(int layoutResId, ArrayList fList) {
            super(layoutResId, fList);
        }

        @Override
        protected void convert(BaseViewHolder helper, CourseBean item, int position) {
            helper.setText(R.id.courseTitleTextView, item.getName());
            Glide.with(NewFreeCourseActivity.this).load(Config.URL_IMAGE + item.getThumb()).crossFade().into((ImageView) helper.getView(R.id.courseImageView));
            if (item.getRel_price() == 0) {
                helper.setText(R.id.coursePriceTextView, "免费")
                        .setTextColor(R.id.coursePriceTextView,
                                Color.parseColor("#50b035"));
            } else {
                helper.setText(R.id.coursePriceTextView, "￥" + item.getRel_price())
                        .setTextColor(R.id.coursePriceTextView,
                                getResources().getColor(R.color.red));
            }
            helper.setText(R.id.courseSchoolTextView, item.getOrganization().getName());
            helper.setText(R.id.courseSectionCountTextView, "共" + item.getSection_count() + "节·");
            helper.setText(R.id.courseDurationTextView, (item.getDuration() / 60f) + "分钟");
        }
    }

    /**
     * Rows come from clist; the highlight depends on the outer firstflg, so each change of it is
     * followed by notifyDataSetChanged.
     */
    private class CourseSortAdapter extends BaseQuickAdapter<CategoryMainBean.ChildrenBean> {                                                  //课程类别adapter

        public CourseSortAdapter(int layoutResId, ArrayList fList) {
            super(layoutResId, fList);
        }

        @Override
        protected void convert(BaseViewHolder helper, CategoryMainBean.ChildrenBean item, int position) {
            helper.setText(R.id.tv_single_text, item.getName());
            // A cell is selected only when its position equals firstflg; names stay on one line
            // and are cut with an ellipsis.
            helper.getView(R.id.tv_single_text).setSelected(firstflg == position);
            ((TextView) helper.getView(R.id.tv_single_text)).setSingleLine(true);
            ((TextView) helper.getView(R.id.tv_single_text)).setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Second-level grid fed with one parent's child list, which starts with "全部"; secondflg picks
     * the highlighted cell.
     */
    private class CourseSortSecondAdapter extends BaseQuickAdapter<CategoryMainBean.ChildrenBean.ChildrenSecondBean> {                                                  //课程类别adapter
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

    private RelativeLayout llSortTitle, rl_filter, rl_selected_filter;
    private LinearLayout ll_reset, ll_confirm;

    private TTfTextView tvFilter;
    private TTfTextView tv_free;
    private int displayWidth, displayHeight;
    private TTfTextView tvMostHot;
    private TTfTextView tv_sell;
    private IconFontTextView include_iv_next;
    /**
     * Starts empty and is replaced in initData by the intent's list, with the "全部" entries
     * inserted.
     */
    private ArrayList<CategoryMainBean.ChildrenBean> clist = new ArrayList<>();
    private View popupWindowView;

    private TextView tv_filter1;
    private TextView tv_filter2;
    private IconFontTextView if_delete;

    private String selectFilterFirst = "";
    private String selectFilterSecond = "";
    private View line, line2;
    private TextView tv_second, tv_filter, tv_course_num;
    private IconFontTextView if_filter;

    /**
     * 关闭的时候释放eventbus
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
