/*
 * Lists the user's courses under four status tabs plus an out-of-date view, with paging,
 * pull-to-refresh, a sort filter, a payment bar for unpaid courses and a recommendation gallery.
 * Each tab or filter click sets page, selectTabIndex and sortType, and then calls fetchData.
 * fetchData maps the tab to status_id and asks TradeListPresenterImp for a page. The presenter
 * answers through the ITradeListView callbacks getTradeSuccess, getTradeFail, getRecommendSuccess
 * and getRecommendFail. On the unpaid tab, the selection and its total live in enableList,
 * selectedList and priceNum, which are updated by the adapter callbacks in initAdapter and by
 * loaded pages.
 */
package com.jaldabex.xuetianxia.trade.course.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.HotCoursesAdapter;
import com.jaldabex.xuetianxia.adapter.MyCourseAdapter;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.trade.course.presenter.TradeListPresenterImp;
import com.jaldabex.xuetianxia.trade.search.view.TradeSearchActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ArithUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.GalleryRecyclerView;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;

/**
 * Acts as the presenter's view and as its own refresh and load-more listener, so every result and
 * paging request comes back into the shared fields below.
 */
public class NewCourseBuyActivity extends BaseFragmentActivity implements ITradeListView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Index of the highlighted child of ll_tab_root, 0 to 3, or -1 while the out-of-date view is
     * shown; fetchData maps it to status_id and setTipsNum shows a badge only on this child.
     */
    private int selectTabIndex = 0;
    /**
     * Count on the current tab's badge, taken from total_num on each result and lowered by one for
     * each deleted item.
     */
    private int tabTipsNum = 0;
    private int sortType = 0;//排序方式 0: 最近学习 1: 最近购买
    /**
     * One-based page of the current request; reset to 1 by every tab, sort or refresh action, and
     * read by getTradeSuccess to choose between replacing and appending.
     */
    private int page = 1;
    private int per_page = 10;
    /**
     * Server filter chosen by fetchData: -2 for tab 0, 1 for tab 1, 3 for tab 2, 2 for tab 3 and
     * -1 for the out-of-date view.
     */
    private int status_id;
    /**
     * Set only by pull-to-refresh, so that the next result or failure stops the spinner.
     */
    private boolean isRefresh = false;
    /**
     * Backing list handed to the course adapter; a first page replaces its content in place, so
     * the adapter keeps the same reference.
     */
    private ArrayList<MyCourseBean> myList = new ArrayList<>();
    private MyCourseAdapter courseListAdapter;
    private HotCoursesAdapter recommendAdapter;
    /**
     * Selectable courses of the unpaid tab, grown by each loaded page of that tab; its size
     * compared with selectedList decides the select-all icon.
     */
    private ArrayList<MyCourseBean> enableList = new ArrayList<>();
    /**
     * Courses picked for payment; the pay button passes this list to the presenter.
     */
    private ArrayList<MyCourseBean> selectedList = new ArrayList<>();
    /**
     * Running total of selectedList prices, kept with ArithUtils add and sub and shown as ￥
     * followed by the float, so an empty selection reads ￥ 0.0.
     */
    private float priceNum = 0;
    private boolean isSelectAll = false;
    private TradeListPresenterImp tradeListPresenterImp;
    private LinearLayout ll_tab_root;
    private RelativeLayout rl_all_trade;
    private RelativeLayout rl_unpay_trade;
    private RelativeLayout rl_finish_container;
    private RelativeLayout rl_uncomment_container;
    private TextView tv_all_title;
    private TextView tv_unpay_title;
    private TextView tv_finish_title;
    private TextView tv_uncomment_title;
    private TextView tv_all_num;
    private TextView tv_unpay_num;
    private TextView tv_finish_num;
    private TextView tv_uncomment_num;
    private TextView tv_latest_learn_filter;
    private TextView tv_latest_buy_filter;
    private TextView tv_out_of_data_course;
    private SwipeRefreshLayoutGreen swipelayou;
    private RecyclerView rv_list;
    private RelativeLayout rl_nodata;
    private LinearLayout ll_buy;
    private IconFontTextView if_all_select;
    private TTfTextView tv_num;
    private Button btn_buyer_pay;
    private GalleryRecyclerView galleryRecyclerView;
    private LinearLayout ll_aixin;
    private IconFontTextView include_iv_next;
    private ArrayList<ArrayList<HomeAllBean.HotCourses>> recommendThreeGroupList;

    /**
     * Order matters: initData needs the views found by initView and creates courseListAdapter,
     * which initEvent then registers for load-more.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout_with_view_pager2);
        this.setTitle("我的课程");
        initView();
        initData();
        initEvent();
    }

    /**
     * Looks up every view once; the shared title bar's extra icon gets the search glyph and is
     * made visible.
     */
    private void initView() {
        include_iv_next = (IconFontTextView) findViewById(R.id.include_iv_next);
        include_iv_next.setText(getResources().getString(R.string.search_icon));
        include_iv_next.setVisibility(View.VISIBLE);
        ll_tab_root = (LinearLayout) findViewById(R.id.ll_tab_root);
        rl_all_trade = (RelativeLayout) findViewById(R.id.rl_all_trade);
        rl_unpay_trade = (RelativeLayout) findViewById(R.id.rl_unpay_trade);
        rl_finish_container = (RelativeLayout) findViewById(R.id.rl_finish_container);
        rl_uncomment_container = (RelativeLayout) findViewById(R.id.rl_uncomment_container);

        tv_all_title = (TextView) findViewById(R.id.tv_all_title);
        tv_unpay_title = (TextView) findViewById(R.id.tv_unpay_title);
        tv_finish_title = (TextView) findViewById(R.id.tv_finish_title);
        tv_uncomment_title = (TextView) findViewById(R.id.tv_uncomment_title);

        tv_all_num = (TextView) findViewById(R.id.tv_all_num);
        tv_unpay_num = (TextView) findViewById(R.id.tv_unpay_num);
        tv_finish_num = (TextView) findViewById(R.id.tv_finish_num);
        tv_uncomment_num = (TextView) findViewById(R.id.tv_uncomment_num);

        tv_latest_learn_filter = (TextView) findViewById(R.id.tv_latest_learn_filter);
        tv_latest_buy_filter = (TextView) findViewById(R.id.tv_latest_buy_filter);
        tv_out_of_data_course = (TextView) findViewById(R.id.tv_out_of_data_course);

        swipelayou = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);

        ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
        if_all_select = (IconFontTextView) findViewById(R.id.if_all_select);
        tv_num = (TTfTextView) findViewById(R.id.tv_num);
        btn_buyer_pay = (Button) findViewById(R.id.btn_buyer_pay);

        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        ll_aixin = (LinearLayout) findViewById(R.id.ll_aixin);

        galleryRecyclerView = (GalleryRecyclerView) findViewById(R.id.gallery);
    }

    private void initData() {
        // The presenter must exist before fetchData and getRecommedcourse below send the first
        // requests.
        tradeListPresenterImp = new TradeListPresenterImp(this);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Creates courseListAdapter before it is attached and before fetchData calls
        // showCheckCircle on it.
        initAdapter(false);
        rv_list.setAdapter(courseListAdapter);
        selectTabIndex = 0;
        changeSingleSelectTabUI(selectTabIndex);//初始化默认选中第0个项目
        sortType = 0;
        isShowSortType(false);
        changeSortTypeUI(sortType);
        // First load: tab 0 maps to status_id -2 and requests page 1 sorted by recent learning.
        fetchData(selectTabIndex, sortType);
        tradeListPresenterImp.getRecommedcourse();

        //推荐课程相关
        recommendThreeGroupList = new ArrayList<>();

        galleryRecyclerView.setCanAlpha(true);
        galleryRecyclerView.setCanScale(true);
        galleryRecyclerView.setBaseScale(0.9f);
        //设置部分不透明度
        galleryRecyclerView.setBaseAlpha(0.5f);
        // The adapter is attached to the gallery only once recommendations arrive in
        // getRecommendSuccess.
        recommendAdapter = new HotCoursesAdapter(this, recommendThreeGroupList);
    }

    private void initEvent() {
        swipelayou.setOnRefreshListener(this);
        courseListAdapter.setOnLoadMoreListener(this);

        //跳转搜索
        include_iv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewCourseBuyActivity.this, TradeSearchActivity.class);
                startActivity(intent);
            }
        });

        //全部
        rl_all_trade.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The all tab requests with sortType 1, recent purchase, while the sort filters
                // stay hidden.
                page = 1;
                selectTabIndex = 0;
                changeSingleSelectTabUI(selectTabIndex);
                sortType = 1;
                changeSortTypeUI(sortType);
                fetchData(selectTabIndex, sortType);
                isShowSortType(false);
            }
        });

        //待支付
        rl_unpay_trade.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Switching to the unpaid tab drops any earlier selection and total, because
                // getTradeSuccess refills enableList from the new page 1.
                page = 1;
                selectTabIndex = 1;
                changeSingleSelectTabUI(selectTabIndex);
                sortType = 0;
                priceNum = 0;
                enableList.clear();
                selectedList.clear();
                isSelectAll = false;
                isSelectAll(isSelectAll);
                tv_num.setText("￥" + " " + priceNum);
                changeSortTypeUI(sortType);
                fetchData(selectTabIndex, sortType);
                isShowSortType(false);
            }
        });

        rl_finish_container.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Tab 2 maps to status_id 3 and is one of the views that show the sort filters.
                page = 1;
                selectTabIndex = 2;
                changeSingleSelectTabUI(selectTabIndex);
                sortType = 0;
                changeSortTypeUI(sortType);
                fetchData(selectTabIndex, sortType);
                isShowSortType(true);
            }
        });

        //评价
        rl_uncomment_container.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Tab 3 maps to status_id 2 and also shows the sort filters.
                page = 1;
                selectTabIndex = 3;
                changeSingleSelectTabUI(selectTabIndex);
                sortType = 0;
                changeSortTypeUI(sortType);
                fetchData(selectTabIndex, sortType);
                isShowSortType(true);
            }
        });

        //已失效课程
        tv_out_of_data_course.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                page = 1;
                // -1 highlights none of the tab children and maps to status_id -1; the out-of-date
                // label is marked selected on its own instead.
                selectTabIndex = -1;
                changeUnSelectAllTabUI();
                fetchData(selectTabIndex, sortType);
                sortType = 0;
                changeSortTypeUI(sortType);
                tv_out_of_data_course.setSelected(true);
                isShowSortType(true);
            }
        });

        //全选
        if_all_select.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The flag flips first because the adapter's setAll callback reads isSelectAll to
                // draw the icon.
                isSelectAll = !isSelectAll;
                courseListAdapter.selectAll(isSelectAll);
            }
        });

        //跳转支付
        btn_buyer_pay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // An empty selection only shows a toast; otherwise the selected courses and the
                // stored token go to the presenter's gotoPay.
                if (selectedList.size() == 0) {
                    T.s("请先选择要支付的课程!");
                } else {
                    tradeListPresenterImp.gotoPay(selectedList, NewCourseBuyActivity.this, getPreferencesToken());
                }
            }
        });

        //最近学习时间
        tv_latest_learn_filter.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Re-requests page 1 of the current tab with the learning-time sort.
                sortType = 0;
                page = 1;
                changeSortTypeUI(sortType);
                fetchData(selectTabIndex, sortType);
            }
        });

        //最近购买时间
        tv_latest_buy_filter.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Re-requests page 1 of the current tab with the purchase-time sort.
                sortType = 1;
                page = 1;
                changeSortTypeUI(sortType);
                AppLog.i("  selectTabIndex = " + selectTabIndex);
                AppLog.i("sortType = " + sortType);
                fetchData(selectTabIndex, sortType);
            }
        });
    }

    /**
     * The BindDataCBuy callbacks report selection changes and deletions from the adapter, and keep
     * selectedList, enableList, priceNum, the badge count and the select-all icon in step.
     */
    private void initAdapter(boolean isShowItemCircle) {
        courseListAdapter = new MyCourseAdapter(this, 2, myList, getPreferencesToken(), isShowItemCircle, new MyCourseAdapter.BindDataCBuy() {

            @Override
            public void setData(MyCourseBean position, boolean isSelected) {
                AppLog.i("-----------setData  isSelected = " + isSelected);
                // Selecting adds the price and the course; when the count reaches the enableList
                // size, for example the third of three, the icon turns to the filled check.
                if (isSelected) {
                    priceNum = ArithUtils.add(priceNum,position.getRel_price());
                    AppLog.i("可以选择的item 数量 = " + enableList.size());
                    AppLog.i("已经选择的item 数量 = " + selectedList.size());
                    selectedList.add(position);
                    if (enableList.size() == selectedList.size()) {
                        isSelectAll = true;
                        if_all_select.setText(getResources().getString(isSelectAll ? R.string.round_check_fill : R.string.round));
                        if_all_select.setTextColor(getResources().getColor(position.isSelected() ? R.color.green : R.color.bg_blur));
                    }
                } else {
                    // Deselecting subtracts the price and removes the course; any shortfall
                    // against enableList turns select-all off.
                    priceNum=ArithUtils.sub(priceNum,position.getRel_price());
                    selectedList.remove(position);
                    if(enableList.size()>selectedList.size()){
                        isSelectAll = false;
                        if_all_select.setText(getResources().getString(isSelectAll ? R.string.round_check_fill : R.string.round));
                        if_all_select.setTextColor(getResources().getColor(position.isSelected() ? R.color.green : R.color.bg_blur));
                    }
                }
                tv_num.setText("￥" + " " + priceNum);
            }

            @Override
            public void setAll(ArrayList<MyCourseBean> paymentCourseList, boolean isSelected) {
                AppLog.i("-----------setAll  isSelected = " + isSelected);
                // The selection is rebuilt from nothing, so repeated select-all calls cannot
                // double the total.
                selectedList.clear();
                priceNum = 0;
                if (!isSelected) {
                    tv_num.setText("￥" + " " + priceNum);
                    isSelectAll(isSelected);
                    return;
                } else {
                    // Sums every course the adapter passes; for example, prices 10 and 25.5 give ￥
                    // 35.5.
                    for (MyCourseBean course : paymentCourseList) {
                        priceNum = ArithUtils.add(priceNum,course.getRel_price());
                        selectedList.add(course);
                    }
                }
                tv_num.setText("￥" + " " + priceNum);
                // The icon follows the isSelectAll field, which the select-all click handler has
                // already flipped.
                if_all_select.setText(getResources().getString(isSelectAll ? R.string.round_check_fill : R.string.round));
                if_all_select.setTextColor(getResources().getColor(isSelectAll ? R.color.green : R.color.bg_blur));
            }

            @Override
            public void deleteItem(MyCourseBean course) {
                AppLog.i("-----------deleteItem" + course.getCourse_name());
                // Each deletion lowers the current tab's badge count by one; at zero, setTipsNum
                // hides the badge.
                tabTipsNum = tabTipsNum - 1;
                setTipsNum(tabTipsNum);
                //待支付列表中删除时 同步更新选中数据和价格
                if (selectTabIndex == 1) {
                    enableList.remove(course);
                    // The price is subtracted only if the course was actually selected, so
                    // deleting an unselected item leaves the total unchanged.
                    if (selectedList.remove(course)) {
                        priceNum = ArithUtils.sub(priceNum,course.getRel_price());
                    }
                    tv_num.setText("￥" + " " + priceNum);
                    // If the last course is deleted, both sizes are 0, so the icon shows as all
                    // selected.
                    if (enableList.size() == selectedList.size()) {//已选中==可选中,全部是选中的,设置为true，选中
                        isSelectAll = true;
                    } else {
                        isSelectAll = false;
                    }
                    if_all_select.setText(getResources().getString(isSelectAll ? R.string.round_check_fill : R.string.round));
                    if_all_select.setTextColor(getResources().getColor(isSelectAll ? R.color.green : R.color.bg_blur));
                }
            }
        });
    }

    /**
     * Pull-to-refresh clears the selection, total and enableList before asking again for page 1
     * with the current status_id and sortType. getTradeSuccess adds that page of the unpaid tab to
     * enableList again, so without the clear the courses would be counted twice.
     */
    @Override
    public void onRefresh() { //下拉刷新
        isRefresh = true;
        page = 1;
        priceNum = 0;
        isSelectAll = false;
        if_all_select.setText(getResources().getString(isSelectAll ? R.string.round_check_fill : R.string.round));
        if_all_select.setTextColor(getResources().getColor(isSelectAll ? R.color.green : R.color.bg_blur));
        tv_num.setText("￥" + " " + priceNum);
        selectedList.clear();
        enableList.clear();
        // Paging is reopened before each first-page request, because loadComplete may have ended
        // it on the last page.
        courseListAdapter.openLoadMore(per_page);
        tradeListPresenterImp.getCourseList(status_id, page, per_page, sortType, getPreferencesToken());
    }

    @Override
    public void onLoadMoreRequested() {//加载更多
        // page is raised before the request because getTradeSuccess reads it to decide between
        // replacing and appending. A failed request rolls page back.
        page++;
        // Clearing isRefresh keeps this request's answer from touching the refresh spinner.
        isRefresh = false;
        AppLog.i("加载更多 page = " + page);
        tradeListPresenterImp.getCourseList(status_id, page, per_page, sortType, getPreferencesToken());
    }

    /**
     * Maps the tab index to status_id, shows the buy bar and check circles only on the unpaid tab,
     * and requests the page held in the page field with the given sort; an index outside the
     * listed cases leaves status_id unchanged.
     */
    private void fetchData(int selectedTabIndex, int SortType) {
        switch (selectedTabIndex) {
            case 0:
                status_id = -2;
                ishideRootBuy(true);
                courseListAdapter.showCheckCircle(false);
                break;
            case 1:
                status_id = 1;
                ishideRootBuy(false);
                courseListAdapter.showCheckCircle(true);
                break;
            case 2:
                status_id = 3;
                ishideRootBuy(true);
                courseListAdapter.showCheckCircle(false);
                break;
            case 3:
                status_id = 2;
                ishideRootBuy(true);
                courseListAdapter.showCheckCircle(false);
                break;
            case -1:
                status_id = -1;
                ishideRootBuy(true);
                courseListAdapter.showCheckCircle(false);
                break;
            default:
                break;
        }
        courseListAdapter.openLoadMore(per_page);
        tradeListPresenterImp.getCourseList(status_id, page, per_page, SortType, getPreferencesToken());
    }

    /**
     * Handles one page of courses: total_num updates the badge, page compared with total_page ends
     * paging, and page decides whether the list is replaced or extended.
     */
    @Override
    public void getTradeSuccess(ArrayList<MyCourseBean> myCourseList, int total_page, int status, int total_num) {

        setTipsNum(total_num);
        AppLog.i("selectTabIndex = " + selectTabIndex);
        AppLog.i("myCourseList.size() = " + myCourseList.size());
        AppLog.i("status = " + status);
        AppLog.i("page = " + page);
        if (isRefresh) {
            isRefresh = false;
            swipelayou.setRefreshing(false);
        }

        AppLog.i(" page = " + page);
        AppLog.i(" total_page = " + total_page);

        // With total_page 3, for example, the answer for page 3 calls loadComplete, so no further
        // load-more request follows.
        if (page >= total_page) {
            courseListAdapter.loadComplete();
        }
        // Every page of the unpaid tab is added to enableList, so after two pages of 10 items it
        // holds 20.
        if (selectTabIndex == 1) {
            enableList.addAll(myCourseList);
        }
        if (page == 1) {
            if (myCourseList.size() > 0) {
                // A fresh first page drops headers and footers, replaces myList in place and
                // scrolls back to the top.
                courseListAdapter.removeAllHeaderView();
                courseListAdapter.removeAllFooterView();
                myList.clear();
                myList.addAll(myCourseList);
                courseListAdapter.notifyDataSetChanged();
                rl_nodata.setVisibility(View.GONE);
                rv_list.scrollToPosition(0);
            } else {//第一页数据为空 显示无数据
                myList.clear();
                courseListAdapter.notifyDataSetChanged();
                rl_nodata.setVisibility(View.VISIBLE);
                // An empty unpaid tab also hides the payment bar, since there is nothing to
                // select.
                if (selectTabIndex == 1) {
                    ishideRootBuy(true);
                }
            }
        } else {
            // Later pages are appended to the adapter's data, and the no-data view is hidden.
            courseListAdapter.addData(myCourseList);
            courseListAdapter.notifyDataSetChanged();
            rl_nodata.setVisibility(View.GONE);
            // In select-all mode on the unpaid tab, the items of a newly loaded page are marked
            // selected and their prices are added to the total. They are also added to
            // selectedList.
            if (isSelectAll && selectTabIndex == 1) {//全选状态下 加载更多的新数据也计入价格
                for (MyCourseBean course : myCourseList) {
                    course.setSelected(true);
                    selectedList.add(course);
                    priceNum=ArithUtils.add(priceNum,course.getRel_price());
                }
                tv_num.setText("￥" + " " + priceNum);
            }
        }
        AppLog.i("------courseListAdapter.getData().size() = " + courseListAdapter.getData().size());
    }


    @Override
    public void getTradeFail(String info, int code) {
        // A refresh failure only stops the spinner; a failed later page steps page back, for
        // example from 3 to 2, so the next load-more asks for 3 again; a failed first page leaves
        // page at 1.
        if (isRefresh) {
            isRefresh = false;
            swipelayou.setRefreshing(false);
        } else if (page > 1) {
            page--;
        }
        T.s(info);
    }

    /**
     * The recommendation section is shown only for more than one group; a single group or none
     * hides it.
     */
    @Override
    public void getRecommendSuccess(ArrayList<ArrayList<HomeAllBean.HotCourses>> arrayThreeGroupList) {
        AppLog.i("获取推荐课程成功 = " + arrayThreeGroupList.size());
        recommendAdapter.setNewData(arrayThreeGroupList);
        galleryRecyclerView.setAdapter(recommendAdapter);
        if (arrayThreeGroupList.size() > 1) {
            ll_aixin.setVisibility(View.VISIBLE);
        } else {
            ll_aixin.setVisibility(View.GONE);
        }
    }

    /**
     * On failure the section is hidden, and a fixed toast is shown instead of the info text.
     */
    @Override
    public void getRecommendFail(String info) {
        T.s("获取推荐课程失败！");
        ll_aixin.setVisibility(View.GONE);
    }

    /**
     * Shows the payment bar for false and hides it for true.
     */
    private void ishideRootBuy(boolean isHide) {
        if (isHide) {
            ll_buy.setVisibility(View.GONE);
        } else {
            ll_buy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only redraws the select-all icon; the isSelectAll field is not changed here.
     */
    private void isSelectAll(boolean isSlectAll) {
        if_all_select.setText(getResources().getString(isSlectAll ? R.string.round_check_fill : R.string.round));
        if_all_select.setTextColor(getResources().getColor(isSlectAll ? R.color.green : R.color.bg_blur));
    }

    /**
     * Expects each child of ll_tab_root to be a RelativeLayout whose first child is its title;
     * only the child at the given index is selected, so -1 selects none. The out-of-date label is
     * always deselected first.
     */
    private void changeSingleSelectTabUI(int selectedTabIndex) {
        tv_out_of_data_course.setSelected(false);
        for (int i = 0; i <= ll_tab_root.getChildCount() - 1; i++) {
            RelativeLayout child = (RelativeLayout) ll_tab_root.getChildAt(i);
            TextView textView = (TextView) child.getChildAt(0);
            if (i == selectedTabIndex) {
                child.setSelected(true);
                textView.setSelected(true);
            } else {
                child.setSelected(false);
                textView.setSelected(false);
            }
        }
    }

    /**
     * 0 highlights recent learning, 1 recent purchase, and any other value neither.
     */
    private void changeSortTypeUI(int SortType) {
        if (SortType == 0) {
            tv_latest_learn_filter.setSelected(true);
            tv_latest_buy_filter.setSelected(false);
        } else if (SortType == 1) {
            tv_latest_learn_filter.setSelected(false);
            tv_latest_buy_filter.setSelected(true);
        } else {
            tv_latest_learn_filter.setSelected(false);
            tv_latest_buy_filter.setSelected(false);
        }
    }

    /**
     * Stores num and shows it on the badge, the second child, of the selected tab only. Every
     * other badge is hidden, and so are all of them when selectTabIndex is -1 or num is 0 or less.
     */
    private void setTipsNum(int num) {
        tabTipsNum = num;
        for (int i = 0; i <= ll_tab_root.getChildCount() - 1; i++) {
            AppLog.i("----------- i" + i);
            RelativeLayout child = (RelativeLayout) ll_tab_root.getChildAt(i);
            TextView textView = (TextView) child.getChildAt(0);
            TextView tips_num = (TextView) child.getChildAt(1);
            if (i == selectTabIndex) {
                if (num > 0) {
                    tips_num.setVisibility(View.VISIBLE);
                    tips_num.setText(formatNum(num));
                } else {
                    tips_num.setVisibility(View.GONE);
                }
            } else {
                tips_num.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Single digits get a space on each side, so 5 becomes " 5 " while 12 stays "12"; zero or
     * negative values come back unpadded, though setTipsNum never displays them.
     */
    private String formatNum(int number) {
        if (number > 0 && number <= 9) {
            return " " + String.valueOf(number) + " ";
        } else if (number > 9) {
            return String.valueOf(number);
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * Same as calling changeSingleSelectTabUI with -1.
     */
    private void changeUnSelectAllTabUI() {
        changeSingleSelectTabUI(-1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1000) {
                data.getBooleanExtra("pay_result", false);
            }
        }
    }

    /**
     * 筛选项标题隐藏或者显示
     * <p>
     * isShow true 显示 false 隐藏
     */
    private void isShowSortType(Boolean isShow) {
        // INVISIBLE rather than GONE keeps the filters' space, so the list does not shift when
        // they appear.
        tv_latest_learn_filter.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        tv_latest_buy_filter.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }
}
