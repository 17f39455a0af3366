/*
 * Lets the user pick a city and returns it to the caller. onCreate builds the views, then initData
 * starts two network requests. getCity loads the city list, takes the hot-city grid and search
 * names from it, sets pinyin index letters, sorts it and attaches it under a header view.
 * getCurrentPosition asks an IP-location service for the user's city and keeps it in cityName.
 * Every selection path (hot grid, search popup, located city) stores the name in Session under
 * "location", returns it as Intent extra "location" with result code 2, and finishes.
 */
package com.jaldabex.xuetianxia.ui.main.control;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrirel.xuetianxia_1v1.bean.CityListBean;
import com.github.promeg.pinyinhelper.Pinyin;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.AllCityAdapter;
import com.jaldabex.xuetianxia.adapter.LoactionPopwindowAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherListActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.PinyinCityComparator;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区选择
 */

public class LocationActivity extends BaseActivity {
    /**
     * Every city from the server, in server order until getCity sorts it with
     * pinyinCityComparator; the side bar and AllCityAdapter read it after sorting.
     */
    private ArrayList<CityListBean.CityBean> allCityListBeanArrayList = new ArrayList<>();
    /**
     * Holds the first 32 beans of the server order; they are the same bean objects as in the full
     * list, and sorting the full list later does not reorder this one.
     */
    private ArrayList<CityListBean.CityBean> hotCityListBeanArrayList = new ArrayList<>();
    private HotAdapter hotAdapter;
    private RecyclerView rv_hot;
    private RecyclerView rl_location;
    private WaveSideBar sideBar;
    private TextView fl_current_position;
    private IconFontTextView if_auto_position;
    private RelativeLayout rl_parent;
    private RelativeLayout rl_search_container;
    private EditText ev_search;
    private PopupWindow pop_filter;
    private View popView;
    private ListView lv_pop_filter;
    private LoactionPopwindowAdapter cityAutoAdapter;
    /**
     * Titles used for search, filled from the full list before it is sorted, so popup results keep
     * server order; duplicate titles yield duplicate rows.
     */
    private ArrayList<String> cityNameList = new ArrayList<>();
    /**
     * Replaced on every keystroke; the popup click listener reads this field at click time, so a
     * position indexes the list behind the current adapter.
     */
    private ArrayList<String> resultArrayList;
    /**
     * Added as header of the all-city adapter, so the hot grid and location rows scroll with the
     * list and occupy adapter position 0.
     */
    private View mHeaderView;
    private PinyinCityComparator pinyinCityComparator;
    private AllCityAdapter allCityAdapter;
    /**
     * Stays empty until an IP lookup returns a city; the auto-position button uses emptiness to
     * decide between retrying and returning the city.
     */
    private String cityName = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // initView must run first: initData touches fl_current_position and sideBar, and the
        // getCity callback uses rv_hot and mHeaderView.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rl_parent = findViewById(R.id.rl_parent);
        rl_search_container = findViewById(R.id.rl_search_container);
        rl_location = findViewById(R.id.rl_location);
        rl_location.setLayoutManager(new LinearLayoutManager(this));

        ev_search = findViewById(R.id.ev_search);

        //RecyclerView 滚动
        sideBar = findViewById(R.id.side_bar);
        // Inflated with no parent; its child views are looked up here although it is attached to
        // the list only after getCity succeeds.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_position_layout, null);

        rv_hot = mHeaderView.findViewById(R.id.rv_hot);
        fl_current_position = mHeaderView.findViewById(R.id.fl_current_position);
        if_auto_position = mHeaderView.findViewById(R.id.if_auto_position);

        noDataTipsView = (NoDataTipsWidget) mHeaderView.findViewById(R.id.nodata_tipsview);
        // Four columns, so at most 32 hot cities form up to eight rows.
        rv_hot.setLayoutManager(new GridLayoutManager(this, 4));
    }

    private void initData() {
        getIntent();
        // Falls back to the default label when no city has been stored under "location".
        fl_current_position.setText("当前访问城市：" + Session.getString("location", "选择城市"));
        pinyinCityComparator = new PinyinCityComparator();
        getCity();
        getCurrentPosition();
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // Linear search for the first city whose index letter equals the tapped letter; if
                // none matches, the list does not move.
                for (int i = 0; i < allCityListBeanArrayList.size(); i++) {
                    if (allCityListBeanArrayList.get(i).getIndex().equals(index)) {
                        AppLog.i(" allCityListBeanArrayList.get(i).getIndex() =" + allCityListBeanArrayList.get(i).getIndex() + " i = " + i);
                        LinearLayoutManager mLayoutManager =
                                (LinearLayoutManager) rl_location.getLayoutManager();
                        // Offset by one because the header view sits at adapter position 0; a city
                        // at list index 5 is at adapter position 6.
                        mLayoutManager.scrollToPositionWithOffset(i + 1, 0);
                        return;
                    }
                }
            }
        });
        setTitle("选择城市");
    }

    private void initEvent() {
        if_auto_position.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // With no located city the tap retries the IP lookup; once cityName is set, the
                // tap returns it like any other choice.
                if (TextUtils.isEmpty(cityName)) {
                    if_auto_position.setText("获取位置中...");
                    getCurrentPosition();
                } else {
                    Session.setString("location", cityName);
                    Intent intent = new Intent();
                    intent.putExtra("location", cityName);
                    setResult(2, intent);
                    finish();

                }
            }
        });

        ev_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field builds no new result list and leaves any open popup as it is.
                if (s.length() > 0)
                    initPopFilter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getCity() {
        showProgressDialog(this, "loading...");
        OkHttpUtils
                .get()
                .url(Config.URL_SERVER + "/area?format=city_list")
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        hideProgressDialog();
                        T.s("请求失败请稍后重试");
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // Only code 1 counts as success; otherwise the server's "message" is
                            // shown and no adapter is attached.
                            if (jsonObject.getInt("code") == 1) {
                                JSONArray jsonArray = jsonObject.optJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    CityListBean.CityBean cityBean = new CityListBean.CityBean();
                                    cityBean.setPid(item.optInt("pid"));
                                    cityBean.setId(item.optInt("id"));
                                    // getString throws when "title" is missing, which lands in the
                                    // catch below, whereas missing pid or id just become 0 through
                                    // optInt.
                                    cityBean.setTitle(item.getString("title"));
                                    allCityListBeanArrayList.add(cityBean);
                                }
                                AppLog.i("所有城市 response = " + response);
                                AppLog.i("所有城市 allCityListBeanArrayList  = " + allCityListBeanArrayList.size());
                                for (int i = 0; i < allCityListBeanArrayList.size(); i++)
                                    AppLog.i("i = " + allCityListBeanArrayList.get(i).getTitle());

                                // Order matters: hot cities and search names are taken before the
                                // sort, so they follow server order, and sortPinyinData sets the
                                // index letters the side bar later matches on.
                                setHotCity();
                                getSearchAllName();
                                sortPinyinData();
                                Collections.sort(allCityListBeanArrayList, pinyinCityComparator);

                                hideProgressDialog();
                                // Created only after sorting, so adapter rows line up with the
                                // list the side-bar lookup walks.
                                allCityAdapter = new AllCityAdapter(LocationActivity.this, R.layout.item_all_city,
                                        allCityListBeanArrayList);
                                allCityAdapter.addHeaderView(mHeaderView);
                                rl_location.setAdapter(allCityAdapter);
                            } else {
                                hideProgressDialog();
                                T.s(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            hideProgressDialog();
                            T.s("获取失败！");
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void getSearchAllName() {
        for (int i = 0; i < allCityListBeanArrayList.size(); i++) {
            cityNameList.add(allCityListBeanArrayList.get(i).getTitle());
        }
    }

    private void initPopFilter(String filterSearch) {
        resultArrayList = new ArrayList<>();
        for (int i = 0; i < cityNameList.size(); i++) {
            // Plain substring match on the trimmed text: typing "州" keeps "广州" and "杭州";
            // whitespace-only input trims to an empty string, which indexOf finds at 0 in every
            // title, so all cities are listed.
            if (cityNameList.get(i).indexOf(filterSearch.trim()) != -1) {
                resultArrayList.add(cityNameList.get(i));
            }
        }
        if (popView == null) {
            // Inflated once; the click listener set below serves every later adapter, since it
            // reads resultArrayList when tapped.
            popView = LayoutInflater.from(mActivity).inflate(R.layout.pop_window_filter, null);
            lv_pop_filter = popView.findViewById(R.id.lv_pop_filter);
            lv_pop_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Session.setString("location",resultArrayList.get(position));
                    Intent intent = new Intent();
                    intent.putExtra("location",resultArrayList.get(position));
                    setResult(2,intent);
                    pop_filter.dismiss();
                    finish();
                }
            });
        }
        cityAutoAdapter = new LoactionPopwindowAdapter(mActivity, resultArrayList,
                false, true, filterSearch.trim());
        lv_pop_filter.setAdapter(cityAutoAdapter);
        lv_pop_filter.setDivider(null);
        // The popup is created only when none exists and shown whenever it is not showing. Later
        // keystrokes just swap in a new adapter.
        if (pop_filter == null) {
            pop_filter = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            // A non-null background together with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            pop_filter.setBackgroundDrawable(new BitmapDrawable());
            pop_filter.setOutsideTouchable(true);
            popView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (pop_filter != null && pop_filter.isShowing()) {
                        pop_filter.dismiss();
                        // Clearing the field makes the next keystroke build a fresh PopupWindow
                        // around the same popView, which keeps its list and click listener.
                        pop_filter = null;
                    }
                    return false;
                }
            });
        }
        if (!pop_filter.isShowing()) {
            // Anchored below the search container; an already showing popup stays in place and
            // only its adapter changes.
            pop_filter.showAsDropDown(rl_search_container);
        }
    }

    private void setHotCity() {
        // the first 32 cities of the list are shown as hot cities
        for (int i = 0; i < 32 && i < allCityListBeanArrayList.size(); i++) {
            hotCityListBeanArrayList.add(allCityListBeanArrayList.get(i));
        }
        hotAdapter = new HotAdapter(hotCityListBeanArrayList);
        rv_hot.setAdapter(hotAdapter);
        String selectCityName = Session.getString("location");
        AppLog.i("默认选择 selectCityName = " + selectCityName);
        if (!TextUtils.isEmpty(selectCityName)) {
            // Preselects the hot city matching the stored location by exact title; a stored city
            // outside the first 32 leaves nothing highlighted.
            for (int i = 0; i < hotAdapter.datas.size(); i++) {
                if (selectCityName.equals(hotAdapter.datas.get(i).getTitle())) {
                    hotAdapter.setSelection(i);
                    break;
                }
            }
        } else {
            hotAdapter.setUnselection();
        }
        hotAdapter.setOnItemClickLitener(new TeacherListActivity.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears then sets the highlight before finishing; each call refreshes the whole
                // grid.
                hotAdapter.setUnselection();
                hotAdapter.setSelection(position);
                Session.setString("location", hotCityListBeanArrayList.get(position).getTitle());
                Intent intent = new Intent();
                intent.putExtra("location", hotCityListBeanArrayList.get(position).getTitle());
                setResult(2, intent);
                finish();
            }
        });
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Backs the hot-city grid with one TextView per city and at most one highlighted; selected is
     * -1 when none is.
     */
    public class HotAdapter extends RecyclerView.Adapter {
        private TeacherListActivity.OnItemClickLitener mOnItemClickLitener;
        private ArrayList<CityListBean.CityBean> datas;
        private int selected = -1;

        public HotAdapter(ArrayList<CityListBean.CityBean> cityBeanArrayList) {
            datas = cityBeanArrayList;
        }

        public void setSelection(int idx) {
            selected = idx;
            // notifyDataSetChanged rebinds every cell, so the old highlight is cleared and the new
            // one drawn.
            notifyDataSetChanged();
        }

        public void setUnselection() {
            selected = -1;
            notifyDataSetChanged();
        }

        public void setOnItemClickLitener(TeacherListActivity.OnItemClickLitener onItemClickLitener) {
            this.mOnItemClickLitener = onItemClickLitener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_city, parent, false);
            return new SingleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof SingleViewHolder) {
                SingleViewHolder viewHolder = (SingleViewHolder) holder;
                String name = datas.get(position).getTitle();
                viewHolder.mTvName.setText(name);
                // Both branches set the selected state, so a recycled view never keeps a highlight
                // from the city it showed before.
                if (selected == position) {
                    viewHolder.mTvName.setSelected(true);
                } else {
                    viewHolder.mTvName.setSelected(false);
                }
                if (mOnItemClickLitener != null) {
                    viewHolder.mTvName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAdapterPosition is read at click time rather than using the bound
                            // position, so it reflects the holder's current place.
                            mOnItemClickLitener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                        }
                    });
                }


            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class SingleViewHolder extends RecyclerView.ViewHolder {

            TextView mTvName;

            public SingleViewHolder(View itemView) {
                super(itemView);
                mTvName = itemView.findViewById(R.id.tv_single_text);
            }
        }

    }

    //排序拼音
    private void sortPinyinData() {
        for (int i = 0; i < allCityListBeanArrayList.size(); i++) {
            //拼音
            String pinyin = Pinyin.toPinyin(allCityListBeanArrayList.get(i).getTitle().charAt(0)).substring(0, 1).toUpperCase();
            // Anything that is not a single Latin letter, such as a leading digit, is filed under
            // "#".
            if (pinyin.matches("[A-Z]")) {
                allCityListBeanArrayList.get(i).setIndex(pinyin.toUpperCase());
            } else {
                allCityListBeanArrayList.get(i).setIndex("#");
            }
        }
    }


    private void getCurrentPosition() {
        String url = Config.URL_IP_LOCATION + "?ak=YOUR_BAIDU_AK";
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // On failure the button shows the if_position_info text and cityName keeps
                        // its previous value.
                        if_auto_position.setText(getResources().getString(R.string.if_position_info));
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // The service reports success with status 0 and puts the city at
                            // content.address_detail.city; any other status or a missing object
                            // shows the info text instead.
                            if (jsonObject.getInt("status") == 0) {
                                AppLog.i("LOCATION  = " + response);
                                JSONObject content = jsonObject.optJSONObject("content");
                                JSONObject address_detail = content == null ? null : content.optJSONObject("address_detail");
                                if (address_detail != null) {
                                    AppLog.i("cityName = " + address_detail.optString("city"));
                                    if_auto_position.setText(getResources().getString(R.string.if_position)+" "+address_detail.optString("city"));
                                    // optString yields an empty string when "city" is absent,
                                    // which keeps the button in retry mode.
                                    cityName = address_detail.optString("city");
                                } else {
                                    if_auto_position.setText(getResources().getString(R.string.if_position_info));
                                }
                            } else {
                                if_auto_position.setText(getResources().getString(R.string.if_position_info));
                            }
                        } catch (JSONException e) {
                            if_auto_position.setText(getResources().getString(R.string.if_position_info));
                            e.printStackTrace();
                        }
                    }
                });
    }

}
