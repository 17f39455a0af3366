/*
 * Lists a teacher's sold courses in a horizontally scrolling gallery and, for the course in focus,
 * shows its name, price, study count and a paged list of its trades. fetchSCourse pulls pages of
 * courses from /course into mSoldOutCourseAdapter. The gallery's selection listener, and the
 * adapter's first bind, call exchangeData, which refreshes the header and rebuilds verticaladapter
 * before getCourseInfo loads trade pages from /trade. Two separate page counters are kept: page
 * for courses and ver_page for the trades of nowCourseId, each advanced by its own load-more
 * callback. Both requests send the stored token as a bearer Authorization header.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ItemTeacherSellUserInfoAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.TeacherSellBean;
import com.jaldabex.xuetianxia.beans.TeacherSellCourseInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.PriceView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.GalleryRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已售课程
 */

public class SoldOutCourseActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rvUserInfo;
    private TTfTextView tvCourseName, price_info, study_num, tvStudyNum;
    private PriceView pv;
    private ItemTeacherSellUserInfoAdapter verticaladapter;

    /**
     * Id of the course whose trades are listed; the trade list's load-more reads it to request the
     * next page.
     */
    private int nowCourseId;

    private GalleryRecyclerView mGalleryRecyclerView;
    private ArrayList<CourseBean> hasRecodeList = new ArrayList<>();
    private SoldOutCourseAdapter mSoldOutCourseAdapter;

    private TeacherSellBean mTeacherSellBean;
    private LinearLayout nodata_tipsview;

    /**
     * Course page to request next; incremented before each load-more and rolled back when that
     * request fails.
     */
    private int page = 1;
    private int per_page = 10;
    /**
     * Trade page for nowCourseId; reset to 1 whenever another course is selected.
     */
    private int ver_page = 1;

    /**
     * Items of the most recent trade response; replaced on each response.
     */
    private ArrayList<TeacherSellCourseInfoBean.ResultBean> verList;
    /**
     * List handed to mSoldOutCourseAdapter at construction; setData later points this field at
     * each response's result.
     */
    private ArrayList<TeacherSellBean.ResultBean> rList = new ArrayList<>();
    private ArrayList<TeacherSellBean.ResultBean> newList = new ArrayList<>();

    /**
     * Single "no more" footer, inflated once and reused across every trade adapter.
     */
    private View mNotLoadingView;
    /**
     * True until the first gallery card is bound; makes the first course display without any
     * selection event.
     */
    private boolean is_first = true;
    private Boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sold_out_course);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("已售课程");
        nodata_tipsview = (LinearLayout) findViewById(R.id.nodata_tipsview);
        mGalleryRecyclerView = (GalleryRecyclerView) findViewById(R.id.gallery);
        tvCourseName = (TTfTextView) findViewById(R.id.tv_course_name);
        price_info = (TTfTextView) findViewById(R.id.price_info);
        study_num = (TTfTextView) findViewById(R.id.study_num);
        pv = (PriceView) findViewById(R.id.pv);
        tvStudyNum = (TTfTextView) findViewById(R.id.tv_study_num);
        rvUserInfo = (RecyclerView) findViewById(R.id.rv_user_info);
    }

    private void initData() {
        initAdapter();
        fetchSCourse();
    }

    private void fetchSCourse() {
        // Filters to role teacher, status 1 and x_status 1 for the logged-in user's id from
        // Session.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        params.put("role", "teacher");
        params.put("status", "1");
        params.put("user_id", Integer.toString(Session.getInt("id")));
        params.put("x_status", "1");

        OkHttpUtils.get().
                url(Config.URL_SERVER + "/course").
                params(params).
                addHeader("Authorization", "bearer " + getPreferencesToken()).
                build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e("haha", e.toString());
                // Undoes the increment from onLoadMoreRequested so the same page is requested next
                // time, and ends the loading state; a failed first page leaves page at 1 with
                // nothing shown.
                if (page > 1) {
                    page--;
                    mSoldOutCourseAdapter.loadComplete();
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        mTeacherSellBean = (TeacherSellBean) JSONUtil.jsonStrToObject(response, new TypeToken<TeacherSellBean>() {
                        }.getType());
                        // An empty load-more page ends paging; an empty first page switches to the
                        // no-data view.
                        if (mTeacherSellBean != null && page > 1 && mTeacherSellBean.getResult().size() == 0) {
                            mSoldOutCourseAdapter.loadComplete();
                        } else if (mTeacherSellBean == null || mTeacherSellBean.getResult().size() == 0) {

                            // Reached by a null bean on any page or by an empty first page: the
                            // price and study labels are hidden and the no-data view is shown.
                            price_info.setVisibility(View.INVISIBLE);
                            study_num.setVisibility(View.INVISIBLE);
                            nodata_tipsview.setVisibility(View.VISIBLE);
                        } else {
                            // Labels return to visible for a non-empty page; setData then decides
                            // whether to append the items or end paging.
                            price_info.setVisibility(View.VISIBLE);
                            study_num.setVisibility(View.VISIBLE);
                            setData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initAdapter() {
        // Turns on both alpha and scale effects for gallery items, with a base scale of 0.5 and a
        // base alpha of 0.95.
        mGalleryRecyclerView.setCanAlpha(true);
        mGalleryRecyclerView.setCanScale(true);
        mGalleryRecyclerView.setBaseScale(0.5f);
        mGalleryRecyclerView.setBaseAlpha(0.95f);
        AppLog.i("mSoldOutCourseAdapter == null ? " + (mSoldOutCourseAdapter == null));
        mSoldOutCourseAdapter = new SoldOutCourseAdapter(R.layout.item_page, rList);
        AppLog.i("mSoldOutCourseAdapter == null ? " + (mSoldOutCourseAdapter == null));
        mGalleryRecyclerView.setAdapter(mSoldOutCourseAdapter);

        mSoldOutCourseAdapter.setOnLoadMoreListener(this);
        // Load-more is armed with the page size 10, matching the per_page sent in the request.
        mSoldOutCourseAdapter.openLoadMore(per_page);

        mGalleryRecyclerView.setOnViewSelectedListener(new GalleryRecyclerView.OnViewSelectedListener() {
            @Override
            public void onSelected(View view, final int position) {
                // Ignores selections at positions outside the loaded course list.
                if (position < mSoldOutCourseAdapter.getData().size()) {
                    exchangeData(position);
                }
            }
        });
    }

    private void setData() {
        rList = mTeacherSellBean.getResult();
        // Example: with total_page 3, pages 1 to 3 are appended; a non-empty reply for page 4 only
        // ends load-more, and its items are not added.
        if (page > mTeacherSellBean.getPagination().getTotal_page()) {
            mSoldOutCourseAdapter.loadComplete();
        } else {
            mSoldOutCourseAdapter.addData(rList);
        }
    }

    private void initEvent() {

        mGalleryRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped course by passing the adapter's item to
                // EnterLiveOrVideoUtils.startactivity.
                EnterLiveOrVideoUtils.startactivity(SoldOutCourseActivity.this, adapter.getItem(position));
            }
        });
    }

    private void exchangeData(int position) {
        tvCourseName.setText(mSoldOutCourseAdapter.getData().get(position).getName());
        tvStudyNum.setText(mSoldOutCourseAdapter.getData().get(position).getStudy_count() + "");
        // With no discount, or an empty expiry, the PriceView gets null as its third argument;
        // otherwise it gets the expiry string.
        if (mSoldOutCourseAdapter.getData().get(position).getDiscount() == null || TextUtils.isEmpty(mSoldOutCourseAdapter.getData().get(position).getDiscount().getExpire_at())) {
            pv.setDiacountType(mSoldOutCourseAdapter.getData().get(position).getRel_price(), mSoldOutCourseAdapter.getData().get(position).getPrice(), null);
        } else {
            pv.setDiacountType(mSoldOutCourseAdapter.getData().get(position).getRel_price(),
                    mSoldOutCourseAdapter.getData().get(position).getPrice(),
                    mSoldOutCourseAdapter.getData().get(position).getDiscount().getExpire_at());
        }
        // The trade list is rebuilt before the new id and page are set, so a late response for the
        // previous course fails the adapter check in getCourseInfo and is ignored.
        initVerticalAdapter();
        nowCourseId = mSoldOutCourseAdapter.getData().get(position).getId();
        ver_page = 1;
        getCourseInfo(nowCourseId, 1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Increments before fetching; onFailure reverses the increment.
        page += 1;
        fetchSCourse();
    }

    private void getCourseInfo(int id, int page) {
        // Captures the adapter current at request time; a response is applied only if exchangeData
        // has not replaced it since, so trades of a previously focused course never land in the
        // new list.
        final ItemTeacherSellUserInfoAdapter requestAdapter = verticaladapter;
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", Integer.toString(id));
        // This page is the method parameter, which shadows the course page field, so the trade
        // page is what gets sent.
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        params.put("role", "teacher");
        OkHttpUtils.get().
                url(Config.URL_SERVER + "/trade").
                params(params).
                addHeader("Authorization", "bearer " + getPreferencesToken()).
                build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Failures are only logged; ver_page is not rolled back here.
                AppLog.e("haha", e.toString());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        TeacherSellCourseInfoBean  infoBean = (TeacherSellCourseInfoBean) JSONUtil.jsonStrToObject(response, new TypeToken<TeacherSellCourseInfoBean>() {
                        }.getType());
                        if (requestAdapter == verticaladapter) {
                            setVerticalData(infoBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initVerticalAdapter() {
        // A non-null footer view means an earlier adapter may hold it, so all footers are cleared
        // from the outgoing adapter before a new one is built.
        if (mNotLoadingView != null) {
            verticaladapter.removeAllFooterView();
        }
        // A fresh vertical LinearLayoutManager is set each time a course is selected.
        rvUserInfo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        verList = new ArrayList<>();
        verticaladapter = new ItemTeacherSellUserInfoAdapter(verList);
        verticaladapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next trade page for the course currently in focus.
                ver_page += 1;
                getCourseInfo(nowCourseId, ver_page);
            }
        });
        verticaladapter.openLoadMore(per_page);
        rvUserInfo.setAdapter(verticaladapter);
    }

    private void setVerticalData(TeacherSellCourseInfoBean  infoBean) {
        verList = infoBean.getResult();
        // Example: with total_page 2, ver_page 1 and 2 append rows; at ver_page 3 loading stops
        // and the "no more" footer is added below the list.
        if (ver_page > infoBean.getPagination().getTotal_page()) {
            verticaladapter.loadComplete();
            if (mNotLoadingView == null) {
                mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvUserInfo.getParent(), false);
            }
            verticaladapter.addFooterView(mNotLoadingView);
        } else {
            verticaladapter.addData(verList);
        }
    }

    /**
     * Gallery adapter that binds each course card and triggers the first header fill.
     */
    public class SoldOutCourseAdapter extends BaseQuickAdapter<TeacherSellBean.ResultBean> {

        public SoldOutCourseAdapter(int layoutResId, List<TeacherSellBean.ResultBean> data) {
            super(layoutResId, data);
            AppLog.i("-----------------" + "E");
        }

        /**
         * Binds one course card: iv_live is shown only when is_live() is 1, and the thumbnail is
         * loaded into the image view with GlideImgManager.
         */
        @Override
        protected void convert(BaseViewHolder helper, TeacherSellBean.ResultBean item, int position) {
            //直播标识
            helper.getView(R.id.iv_live).setVisibility(item.is_live() == 1 ? View.VISIBLE : View.GONE);
            AppLog.i("-----------------" + "A");
            GlideImgManager.loadImage(SoldOutCourseActivity.this, item.getThumb(), (ImageView) helper.getView(R.id.image));
            //首次绑定时默认展示第一个课程信息
            if (is_first) {
                // Runs once per activity, on the first card bound, to fill the header and load
                // trades for course 0 before any selection event.
                exchangeData(0);
                is_first = false;
            }
        }
    }

}
