/*
 * Lists charge records or consume records, chosen once by the boolean intent extra isCharge, with
 * pull-to-refresh and scroll-to-load paging. Each request goes through the presenter with the
 * token, the current page and per_page. The callbacks getChargeSuccess and getConsumeSuccess split
 * the returned records into month sections and hand them to setData. The fields page and isRefresh
 * are shared state: onRefresh and onLoadMoreRequested set them before a request, and the grouping
 * and setData read them when the answer comes back to decide between replacing and appending.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ChargeRecordAdapter;
import com.jaldabex.xuetianxia.adapter.ConsumeRecordAdapter;
import com.jaldabex.xuetianxia.base.BaseRetrofitActivity;
import com.jaldabex.xuetianxia.beans.ChargeRecordBean;
import com.jaldabex.xuetianxia.beans.ChargeRecordSectionBean;
import com.jaldabex.xuetianxia.beans.ConsumeBean;
import com.jaldabex.xuetianxia.beans.ConsumeSectionBean;
import com.jaldabex.xuetianxia.ui.account.contract.ChargeRecordContract;
import com.jaldabex.xuetianxia.ui.account.presenter.ChargeRecordPresenter;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;

/**
 * 充值/消费记录
 */
public class ChargeRecordActivity extends BaseRetrofitActivity<ChargeRecordPresenter> implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener, ChargeRecordContract.ChargeRecordView {
    //消费记录数据
    private ArrayList<ConsumeSectionBean> cList = new ArrayList<ConsumeSectionBean>();
    //充值记录数据
    private ArrayList<ChargeRecordSectionBean> chargeList = new ArrayList<ChargeRecordSectionBean>();

    //返回、标题
    private IconFontTextView backButton;
    private TTfTextView tvTitle;

    //SwipeRefreshLayout、RecyclerView
    private SwipeRefreshLayoutGreen swipelayout;
    private RecyclerView rvCharge;
    //消费记录adapter
    private ConsumeRecordAdapter mConsumeAdapter;
    //充值记录adapter
    private ChargeRecordAdapter mChargeAdapter;

    //是否是充值记录
    private boolean isCharge;
    //分页加载
    private View mNotLoadingView;
    /**
     * Page number sent with the next request; starts at 1, is reset to 1 by onRefresh and is
     * raised by one in onLoadMoreRequested before the request goes out.
     */
    private int page = 1;
    /**
     * Page size sent to the presenter; the same number is given to openLoadMore as the adapter's
     * page size.
     */
    private int per_page = 20;
    /**
     * True while the pending answer belongs to a refresh: setData then replaces the rows and the
     * grouping always opens with a header. False after a load-more, when rows are appended. It
     * starts true, so the first load replaces.
     */
    private boolean isRefresh = true;

    @Override
    protected ChargeRecordPresenter loadPresenter() {
        return new ChargeRecordPresenter();
    }

    @Override
    protected void initView() {
        backButton = (IconFontTextView) findViewById(R.id.backButton);
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);

        rvCharge = (RecyclerView) findViewById(R.id.rv_charge);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_record;
    }

    @Override
    protected void initData() {
        // A missing extra gives false, so the screen shows consume records unless the caller asks
        // for charge records.
        isCharge = getIntent().getBooleanExtra("isCharge", false);
        tvTitle.setText(isCharge ? "充值记录" : "消费记录");

        // The first page is requested before initAdapter builds the adapter, and setData uses that
        // adapter when the answer is handled.
        if (isCharge) {
            getChargeRecordData();
        } else {
            getConsumeRecordData();
        }
        initAdapter();

    }

    @Override
    protected void initEvent() {
        swipelayout.setOnRefreshListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        rvCharge.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Only the adapter matching isCharge is created, so the other adapter field stays null for
        // the life of the screen and every later branch must test isCharge before touching an
        // adapter.
        if (isCharge) {
            mChargeAdapter = new ChargeRecordAdapter(R.layout.item_charge_record, R.layout.item_section_header, chargeList);
            rvCharge.setAdapter(mChargeAdapter);
            mChargeAdapter.setOnLoadMoreListener(this);
            // Turns on load-more with per_page as the page size; reaching the end of the list
            // calls onLoadMoreRequested.
            mChargeAdapter.openLoadMore(per_page);
        } else {
            mConsumeAdapter = new ConsumeRecordAdapter(R.layout.item_charge_record, R.layout.item_section_header, cList);
            rvCharge.setAdapter(mConsumeAdapter);
            mConsumeAdapter.setOnLoadMoreListener(this);
            mConsumeAdapter.openLoadMore(per_page);
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Going back to page 1 with isRefresh set makes setData replace the adapter contents.
        page = 1;
        isRefresh = true;
        if (isCharge) {
            getChargeRecordData();
        } else {
            getConsumeRecordData();
        }

        // mNotLoadingView exists only after a load-more went past the last page, so footers are
        // cleared here only once that end marker has been added.
        if (mNotLoadingView != null) {
            if (isCharge) {
                mChargeAdapter.removeAllFooterView();
            } else {
                mConsumeAdapter.removeAllFooterView();
            }
        }

    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMoreRequested() {
        // Raised before the request so the presenter gets the next page number; isRefresh false
        // makes the answer be appended.
        page++;
        isRefresh = false;
        if (isCharge) {
            getChargeRecordData();
        } else {
            getConsumeRecordData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton://返回键
                finish();
                break;
        }
    }

    /**
     * 充值记录
     */
    @Override
    public void getChargeRecordData() {
        // getPreferencesToken is called anew for each request, so each page is fetched with the
        // token stored at that moment.
        mPresenter.getChargeRecordData(getPreferencesToken(), page, per_page);
    }

    /**
     * 消费记录
     */
    @Override
    public void getConsumeRecordData() {
        mPresenter.getConsumeRecordData(getPreferencesToken(), page, per_page);
    }

    /**
     * 充值记录数据
     */
    @Override
    public void getChargeSuccess(ArrayList<ChargeRecordBean> cList, int total) {
        // Here cList is the parameter holding the raw page, not the field of consume sections; the
        // grouped result goes into chargeList.
        chargeList = fetchChargeData(cList);
        setData(chargeList, total);
    }

    /**
     * 消费记录数据
     */
    @Override
    public void getConsumeSuccess(ArrayList<ConsumeBean> consumeList, int total) {
        // The grouped page replaces the cList field, and total is passed to setData unchanged.
        cList = fetchConsumeData(consumeList);
        setData(cList, total);
    }


    /**
     * 将数据按月分段
     */
    private ArrayList fetchConsumeData(ArrayList<ConsumeBean> recordList) {
        // A header goes before each record whose characters at index 5 and 6 of created_at differ
        // from the record before it. Example on a refresh with those characters 03, 03, 04:
        // header, record, record, header, record, five entries in all. created_at must be at least
        // 7 characters long or substring throws. An empty page gives an empty list.
        ArrayList<ConsumeSectionBean> newList = new ArrayList<>();
        int len = recordList.size();
        for (int i = 0; i < len; i++) {
            ConsumeBean item = recordList.get(i);
            if (i == 0) {
                // For the first record of a loaded-more page, the record before it is the last
                // entry already in the adapter. A page that continues the same month therefore
                // adds no second header. mConsumeAdapter must already be set when this runs.
                if (isRefresh || mConsumeAdapter.getData().size() == 0) {
                    newList.add(new ConsumeSectionBean(true, TimeUtil.ConsumeSectionMMTime(item.getCreated_at())));
                    newList.add(new ConsumeSectionBean(item, item.getType(), item.getAmount(), item.getDetail(), item.getCreated_at()));
                } else if (!(item.getCreated_at().substring(5, 7).equals(mConsumeAdapter.getData().get(mConsumeAdapter.getData().size() - 1).getCreated_at().substring(5, 7)))) {
                    // Every header is added together with the record after it, so the last adapter
                    // entry is always a record.
                    newList.add(new ConsumeSectionBean(true, TimeUtil.ConsumeSectionMMTime(item.getCreated_at())));
                    newList.add(new ConsumeSectionBean(item, item.getType(), item.getAmount(), item.getDetail(), item.getCreated_at()));
                } else {
                    newList.add(new ConsumeSectionBean(item, item.getType(), item.getAmount(), item.getDetail(), item.getCreated_at()));
                }
                continue;
            }
            // Records after the first are compared with the previous record of the same page, not
            // with the adapter.
            if (!(item.getCreated_at().substring(5, 7).equals(recordList.get(i - 1).getCreated_at().substring(5, 7)))) {
                newList.add(new ConsumeSectionBean(true, TimeUtil.ConsumeSectionMMTime(item.getCreated_at())));
                newList.add(new ConsumeSectionBean(item, item.getType(), item.getAmount(), item.getDetail(), item.getCreated_at()));
            } else {
                newList.add(new ConsumeSectionBean(item, item.getType(), item.getAmount(), item.getDetail(), item.getCreated_at()));
            }
        }
        return newList;
    }

    /**
     * 将数据按月分段
     */
    private ArrayList fetchChargeData(ArrayList<ChargeRecordBean> recordList) {
        // Same grouping as fetchConsumeData, but the rows keep pay_type and total_amount, and the
        // load-more check reads mChargeAdapter.
        ArrayList<ChargeRecordSectionBean> newList = new ArrayList<>();
        int len = recordList.size();
        for (int i = 0; i < len; i++) {
            ChargeRecordBean item = recordList.get(i);
            if (i == 0) {
                // The || short-circuits, so on a refresh the adapter is not read at all; it is
                // read only on a load-more.
                if (isRefresh || mChargeAdapter.getData().size() == 0) {
                    newList.add(new ChargeRecordSectionBean(true, TimeUtil.ConsumeSectionMMTime(item.getCreated_at())));
                    newList.add(new ChargeRecordSectionBean(item, item.getPay_type(), item.getTotal_amount(), item.getCreated_at()));
                } else if (!(item.getCreated_at().substring(5, 7).equals(mChargeAdapter.getData().get(mChargeAdapter.getData().size() - 1).getCreated_at().substring(5, 7)))) {
                    // The last adapter entry is always a record, never a header, so its created_at
                    // is valid.
                    newList.add(new ChargeRecordSectionBean(true, TimeUtil.ConsumeSectionMMTime(item.getCreated_at())));
                    newList.add(new ChargeRecordSectionBean(item, item.getPay_type(), item.getTotal_amount(), item.getCreated_at()));
                } else {
                    newList.add(new ChargeRecordSectionBean(item, item.getPay_type(), item.getTotal_amount(), item.getCreated_at()));
                }
                continue;
            }
            if (!(item.getCreated_at().substring(5, 7).equals(recordList.get(i - 1).getCreated_at().substring(5, 7)))) {
                newList.add(new ChargeRecordSectionBean(true, TimeUtil.ConsumeSectionMMTime(item.getCreated_at())));
                newList.add(new ChargeRecordSectionBean(item, item.getPay_type(), item.getTotal_amount(), item.getCreated_at()));
            } else {
                newList.add(new ChargeRecordSectionBean(item, item.getPay_type(), item.getTotal_amount(), item.getCreated_at()));
            }
        }
        return newList;
    }

    /**
     * 数据刷新
     */
    private void setData(ArrayList list, int total) {
        // On a refresh the page replaces the adapter rows. On a load-more it is appended, unless
        // page has passed total: then the page is dropped, loading is marked complete and the
        // not_loading footer is added. Example: with total 3, a load-more for page 4 takes the
        // footer branch.
        if (isCharge) {
            if (isRefresh) {
                // The spinner is stopped only on the refresh path.
                mChargeAdapter.setNewData(list);
                swipelayout.setRefreshing(false);
            }else {
                if(page > total){
                    mChargeAdapter.loadComplete();
                    // The footer view is inflated once and reused by later calls; onRefresh tests
                    // it for null.
                    if (mNotLoadingView == null) {
                        mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvCharge.getParent(), false);
                    }
                    mChargeAdapter.addFooterView(mNotLoadingView);
                }else {
                    mChargeAdapter.addData(list);
                }
            }
            // The empty-state texts are set on every answer, and the whole adapter list, not only
            // this page, goes to sendHandlerYesOrNo.
            noDataTipsView.setText(getResources().getString(R.string.data_null_charge_history), getResources().getString(R.string.data_null_detail));
            sendHandlerYesOrNo(((ArrayList) mChargeAdapter.getData()));
        } else {
            if (isRefresh) {
                mConsumeAdapter.setNewData(list);
                swipelayout.setRefreshing(false);
            }else {
                if(page > total){
                    mConsumeAdapter.loadComplete();
                    if (mNotLoadingView == null) {
                        mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvCharge.getParent(), false);
                    }
                    mConsumeAdapter.addFooterView(mNotLoadingView);
                }else {
                    mConsumeAdapter.addData(list);
                }
            }
            // Same steps as the charge branch, with the consume empty-state text.
            noDataTipsView.setText(getResources().getString(R.string.data_null_consume_history), getResources().getString(R.string.data_null_detail));
            sendHandlerYesOrNo(((ArrayList) mConsumeAdapter.getData()));
        }

    }
}
