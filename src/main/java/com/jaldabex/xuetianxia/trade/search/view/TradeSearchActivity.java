/*
 * Search screen for trade platform courses. The user types a keyword or taps a history entry, and
 * TradeSearchPImp runs the search, reads and writes the stored keywords and fetches recommended
 * courses, answering through the ITradeSearchV callbacks. changeUI is the single place that
 * switches among four view states: no history, history list, result list, and no results. All
 * handlers share those visibility flags, so later handlers read them to tell which state is
 * showing. list_history and myList are the lists the history and result adapters were built on,
 * and they are refilled or cleared in place.
 */
package com.jaldabex.xuetianxia.trade.search.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.HotCoursesAdapter;
import com.jaldabex.xuetianxia.adapter.MyCourseAdapter;
import com.jaldabex.xuetianxia.adapter.TradeHistorySearchAdapter;
import com.jaldabex.xuetianxia.adapter.TradeSerachHistoryItemListener;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.trade.search.presenter.TradeSearchPImp;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.widget.GalleryRecyclerView;

import java.util.ArrayList;

/**
 * Load-more requests from the result adapter come back to onLoadMoreRequested, because this
 * activity registers itself as the adapter's listener.
 */
public class TradeSearchActivity extends BaseActivity implements ITradeSearchV, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private ImageView iv_back_search;
    private IconFontTextView if_btn_search;
    private ContainsEmojiEditText et_search;//搜索输入框
    private RecyclerView history_rv;// 搜索历史
    private RecyclerView rv_trade_list;//交易平台搜索出来的数据显示
    private RelativeLayout rl_nodata;//没有数据时的显示容器
    private RelativeLayout rl_search_history_title;
    private TextView tv_clean;
    private ImageButton clear_edittext;//清除搜索内容
    private TextView tv_tips;// 查询推荐

    /**
     * Page number sent with each search; every new search from the button or a history entry
     * resets it to 1 first.
     */
    private int current_page;

    private TradeSearchPImp tradeSearchPImp;
    /**
     * List given to courseListAdapter when it is built; cleared in place when a search returns
     * nothing.
     */
    private ArrayList<MyCourseBean> myList = new ArrayList<>();
    private MyCourseAdapter courseListAdapter;//交易平台购课列表适配器
    /**
     * Backing list of historyAdapter, refilled with clear() and addAll() so the adapter keeps the
     * same reference and notifyDataSetChanged is enough.
     */
    private ArrayList<String> list_history;
    private TradeHistorySearchAdapter historyAdapter;
    private GridLayoutManager gridLayoutManager;

    private HotCoursesAdapter recommendAdapter;
    /**
     * Each inner list is one group of hot courses; it starts empty, and changeUI(4) relies on that
     * emptiness to tell that recommendations have not been loaded yet.
     */
    private ArrayList<ArrayList<HomeAllBean.HotCourses>> recommendThreeGroupList;
    private GalleryRecyclerView galleryRecyclerView;


    private SharedPreferences trader_history_preferences;
    private static String TRADE_SEARCH_HISTORY = "TRADE_SEARCH_HISTORY_COURSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_trade);
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        iv_back_search = (ImageView) findViewById(R.id.iv_back_search);
        et_search = (ContainsEmojiEditText) findViewById(R.id.et_search);
        clear_edittext = (ImageButton) findViewById(R.id.clear_edittext);
        if_btn_search = (IconFontTextView) findViewById(R.id.if_btn_search);
        rl_search_history_title = (RelativeLayout) findViewById(R.id.rl_search_history_title);
        tv_clean = (TextView) findViewById(R.id.tv_clean);
        history_rv = (RecyclerView) findViewById(R.id.rv_search_history);
        rv_trade_list = (RecyclerView) findViewById(R.id.rv_trade_list);
        rl_nodata = (RelativeLayout)findViewById(R.id.rl_nodata);
        tv_tips=(TextView)findViewById(R.id.tv_tips);
        galleryRecyclerView = (GalleryRecyclerView) findViewById(R.id.gallery);
    }

    /**
     * Builds the presenter on the application context, wires the history, result and
     * recommendation adapters, and asks for stored history; the answer arrives in
     * getLocalSearchHistory, which picks state 1 or 2.
     */
    private void initData() {
        list_history = new ArrayList<String>();
        tradeSearchPImp = new TradeSearchPImp(getApplicationContext(), this);
        gridLayoutManager = new GridLayoutManager(this, 3);
        history_rv.setLayoutManager(new GridLayoutManager(this, 4));
        history_rv.setLayoutManager(gridLayoutManager);
        // Tapping a history entry puts it in the input, switches to results and searches page 1;
        // unlike the search button it does not call saveKeyWord.
        historyAdapter = new TradeHistorySearchAdapter(list_history, new TradeSerachHistoryItemListener() {
            @Override
            public void onItemClick(BaseViewHolder helper, String item, int position) {
                et_search.setText(item);
                changeUI(3);
                current_page = 1;
                tradeSearchPImp.doTradeSearch(item, getPreferencesToken(), current_page);
            }
        });

        history_rv.setAdapter(historyAdapter);
        tradeSearchPImp.getLocalSearchHistory();

        //交易平台搜索出来的数据展示
        rv_trade_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The selection and delete callbacks here only write log lines.
        courseListAdapter = new MyCourseAdapter(this, 1, myList, getPreferencesToken(), false, new MyCourseAdapter.BindDataCBuy() {
            @Override
            public void setData(MyCourseBean item, boolean isSelected) {
                AppLog.i("设置数据");
            }

            @Override
            public void setAll(ArrayList<MyCourseBean> list, boolean isSelected) {
                AppLog.i("更改选中状态 isSelected = " + isSelected);
            }

            @Override
            public void deleteItem(MyCourseBean item) {
                AppLog.i("删除item");
            }
        });
        courseListAdapter.setOnLoadMoreListener(this);
        // Enables the adapter's load-more with an argument of 10; requests reach
        // onLoadMoreRequested through the listener set just above.
        courseListAdapter.openLoadMore(10);
        rv_trade_list.setAdapter(courseListAdapter);


        //无搜索内容后的推荐课程集合
        recommendThreeGroupList = new ArrayList<>();
        galleryRecyclerView.setCanAlpha(true);
        galleryRecyclerView.setCanScale(true);
        galleryRecyclerView.setBaseScale(0.9f);
        galleryRecyclerView.setBaseAlpha(0.5f);
        // Built over the empty group list but not attached to the gallery until
        // getRecommendSuccess.
        recommendAdapter = new HotCoursesAdapter(TradeSearchActivity.this, recommendThreeGroupList);

    }

    private void initEvent() {
        iv_back_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });

        // Only afterTextChanged acts. When the text becomes empty while results or the no-data
        // panel are showing, it returns to the history view and reloads history; the visibility
        // check keeps it from reloading when history is already shown.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AppLog.i("s" + s.length() + " count = " + count + "  after= " + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppLog.i("s" + s.toString().length() + " start = " + start + "  before= " + before + "  count = " + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                AppLog.i("Editable" + "  lengtrh = " + s.toString().length());
                if (s.toString().length() == 0 && (rv_trade_list.getVisibility() == View.VISIBLE || rl_nodata.getVisibility() == View.VISIBLE)) {//从交易平台结果页退回到历史搜索记录页
                    changeUI(2);
                    // Cleared before the reload so old entries do not stay visible; if the stored
                    // history is empty, the callback switches to state 1.
                    list_history.clear();
                    historyAdapter.notifyDataSetChanged();
                    tradeSearchPImp.getLocalSearchHistory();
                }
            }
        });

        // setText("") fires afterTextChanged synchronously, so when results were showing, the
        // history reload there runs before the one in this handler.
        clear_edittext.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                et_search.setText("");
                changeUI(2);
                list_history.clear();
                historyAdapter.notifyDataSetChanged();
                tradeSearchPImp.getLocalSearchHistory();
            }
        });

        // The input is trimmed, so "  math " is searched and saved as "math"; input made only of
        // spaces gets the empty-input toast and stays on the history view.
        if_btn_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    T.s("搜索内容不能为空哦！");
                    changeUI(2);
                } else {
                    tradeSearchPImp.saveKeyWord(et_search.getText().toString().trim());
                    changeUI(3);
                    current_page = 1;
                    tradeSearchPImp.doTradeSearch(et_search.getText().toString().trim(), getPreferencesToken(), current_page);
                }
            }
        });

        // Clears the stored keywords and the shown list, then shows the no-history state directly
        // without asking the presenter again.
        tv_clean.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                tradeSearchPImp.clearAllKeyWord();
                list_history.clear();
                historyAdapter.notifyDataSetChanged();
                changeUI(1);
            }
        });
    }

    /**
     * An empty result clears myList and shows state 4, which may trigger the recommendation fetch.
     * A non-empty result shows the list and replaces the adapter data with setNewData.
     */
    @Override
    public void serachSuccess(ArrayList<MyCourseBean> trade) {
        AppLog.i("接收到的请求消息数量 = " + trade.size());
        if (trade.size() == 0) {
            myList.clear();
            courseListAdapter.notifyDataSetChanged();
            changeUI(4);
            AppLog.i("courseListAdapter .data size = "+courseListAdapter.getData().size());
        } else {
            changeUI(3);
            courseListAdapter.setNewData(trade);
        }
    }

    /**
     * Only shows the message; the view stays in whatever state was set before the search.
     */
    @Override
    public void serachFailed(String info) {
        T.s(info);
    }

    @Override
    public void getLocalSearchHistory(ArrayList<String> loacalTradeSerchHistoryList) {
        if (loacalTradeSerchHistoryList.size() == 0) {
            AppLog.i("本地搜索无数据-----");
            changeUI(1);
        } else {
            changeUI(2);
            AppLog.i("  获取本地记录数据 = " + loacalTradeSerchHistoryList.size());
            list_history.clear();
            list_history.addAll(loacalTradeSerchHistoryList);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {
    }

    /**
     * Sets the visibility of the history title, history grid, result list and no-data panel
     * together. 1 shows only the title, 2 shows title and grid, 3 shows only the result list, and
     * 4 shows only the no-data panel. Any other value changes nothing.
     */
    private void changeUI(int type) {
        switch (type) {
            case 1://无搜索历史界面
                rl_search_history_title.setVisibility(View.VISIBLE);
                history_rv.setVisibility(View.GONE);
                rv_trade_list.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.GONE);
                break;
            case 2://可搜索历史记录界面
                rl_search_history_title.setVisibility(View.VISIBLE);
                history_rv.setVisibility(View.VISIBLE);
                rv_trade_list.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.GONE);
                break;
            case 3://搜索结果界面
                rl_search_history_title.setVisibility(View.GONE);
                history_rv.setVisibility(View.GONE);
                rv_trade_list.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
                break;
            case 4://无结果界面
                rl_search_history_title.setVisibility(View.GONE);
                history_rv.setVisibility(View.GONE);
                rv_trade_list.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.VISIBLE);
                AppLog.i("请求推荐课程 推荐课程数量 = "+recommendAdapter.getData().size());
                // The recommendation data stays empty until getRecommendSuccess fills it, so after
                // a failed fetch the next empty search tries again.
                if (recommendAdapter.getData().size() == 0) {//保证每次进入搜索界面 只需获取1次推荐课程
                    tradeSearchPImp.getRecommedcourse();
                }else {
                    AppLog.i("获取过一次不需要再次获取了");
                }
                break;
        }
    }

    @Override
    public void getRecommendSuccess(ArrayList<ArrayList<HomeAllBean.HotCourses>> arrayThreeGroupList) {
        recommendAdapter.setNewData(arrayThreeGroupList);
        galleryRecyclerView.setAdapter(recommendAdapter);
        if(arrayThreeGroupList.size()>1){
            tv_tips.setVisibility(View.VISIBLE);
        }else {
            tv_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the tip and leaves the recommendation data empty, so changeUI(4) will request
     * recommendations again.
     */
    @Override
    public void getRecommendFail(String info) {
        T.s("获取推荐课程失败！");
        tv_tips.setVisibility(View.GONE);
    }

}
