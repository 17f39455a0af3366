/*
 * Lists live courses from the server page by page, under a header with an advertising banner, and
 * supports pull-to-refresh and load-more. onCreateViewLazy runs initView, then initData, then
 * initEvent. initView must come first because it creates bannerLive and the adapter that the two
 * requests started by initData fill. The fields page and isRefresh tell fetchData and its
 * callbacks which mode they are in: onRefresh resets to page 1, and onLoadMoreRequested advances
 * the page. setData then replaces or appends rows, and onFetchFailed undoes the state change when
 * a request fails.
 */
package com.jaldabex.xuetianxia.ui.main.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.LiveStudyRoomAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.beans.LiveRoomBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.account.view.NoteDetailActivity;
import com.jaldabex.xuetianxia.ui.account.view.QesAndAnswerDetailActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.school.control.controll.SchoolActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomTab extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private ConvenientBanner bannerLive;
    private RecyclerView rvLiveList;
    private SwipeRefreshLayoutGreen swipelayout;
    private LiveStudyRoomAdapter mRankAdapter;
    private View headView;
    /**
     * Kept so that initView can pass it to getHeadView, which runs after onCreateViewLazy has
     * stored it.
     */
    private Bundle savedInstanceState;
    /**
     * 当前页数 默认为1
     */
    private int page = 1;
    /**
     * 总页数
     */
    private int total_page;
    /**
     * Holds the rows of the most recent response only. Each successful fetch assigns a new list,
     * which setData hands to the adapter.
     */
    private ArrayList<LiveRoomBean> myCourseList = new ArrayList<>();
    /**
     * 是否刷新
     */
    private boolean isRefresh = true;
    /**
     * 没有更多数据
     */
    private View mNotLoadingView;
    private DefaultSliderView textSliderView;

    public static LiveRoomTab newInstance(int position, boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);

        LiveRoomTab fragment = new LiveRoomTab();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.activity_live_study_room);
        this.savedInstanceState = savedInstanceState;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rvLiveList = (RecyclerView) findViewById(R.id.rv_live_list);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        headView = getHeadView(savedInstanceState);
        initAdapter();
    }

    private void initData() {
        getBannerData();
        fetchData();
    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
        // The clicked position is resolved through adapter.getItem, and the LiveRoomBean found
        // there is handed to EnterLiveOrVideoUtils to choose and start the screen to open.
        rvLiveList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveRoomBean item = (LiveRoomBean) adapter.getItem(position);
                EnterLiveOrVideoUtils.startactivity(getActivity(), item);
            }
        });
    }

    private void initAdapter() {
        rvLiveList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRankAdapter = new LiveStudyRoomAdapter(myCourseList);
        mRankAdapter.openLoadAnimation();
        // The header holding the banner is added before the adapter is attached, so it appears
        // above the first row.
        mRankAdapter.addHeaderView(headView);
        rvLiveList.setAdapter(mRankAdapter);

        mRankAdapter.setOnLoadMoreListener(this);
        mRankAdapter.openLoadMore(9);
    }

    /**
     * @param savedInstanceState
     * @return 设置列表headview
     */
    private View getHeadView(Bundle savedInstanceState) {
        // Inflated with no parent. bannerLive is captured here, and setBanner later fills it when
        // the banner request returns.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_live_room, null);
        bannerLive = (ConvenientBanner) view.findViewById(R.id.banner_live);
        return view;
    }

    /**
     * 获取正在直播课程列表
     */
    private void fetchData() {
        // The pull-to-refresh spinner is shown only in refresh mode; during load-more the adapter
        // shows its own progress.
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        String uCUrl = Config.URL_SERVER + "/course/live";
        HashMap<String, String> params = new HashMap<>();
        // Requests ten rows per page, so page 3 asks the server for rows 21 to 30.
        params.put("page", Integer.toString(page));
        params.put("per_page", "10");
        OkHttpUtils.get().url(uCUrl).params(params).build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        onFetchFailed();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A "code" of 1 means success; any other code shows the server's
                            // "message" and then runs the failure path. A missing "code" or
                            // malformed JSON throws JSONException and also ends in onFetchFailed.
                            if (jsonObject.getInt("code") == 1) {
                                AppLog.i("response = " + response);
                                myCourseList = (ArrayList<LiveRoomBean>) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<ArrayList<LiveRoomBean>>() {
                                }.getType());
                                total_page = jsonObject.optJSONObject("pagination").optInt("total_page");
                                AppLog.i("myCourseList.size() = " + myCourseList.size() + "  total_page = " + total_page);

                                setData();
                            } else {
                                T.s(jsonObject.getString("message"));
                                onFetchFailed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFetchFailed();
                        }
                    }
                });
    }

    /**
     * Ends the loading state after an unsuccessful request. A failed load-more restores page.
     */
    private void onFetchFailed() {
        // On refresh only the spinner stops and the old rows stay. On load-more, page goes back by
        // one so the next attempt asks for the same page, for example 3 back to 2 before a retry
        // increments it to 3 again.
        if (isRefresh) {
            swipelayout.setRefreshing(false);
        } else {
            page--;
            mRankAdapter.loadComplete();
        }
    }

    /**
     * 将请求结果填充到列表
     */
    private void setData() {
        // A refresh replaces the whole list with this response. Load-more appends the response
        // unless the page limit has been passed.
        if (isRefresh) {
            mRankAdapter.setNewData(myCourseList);
            swipelayout.setRefreshing(false);
        } else {
            AppLog.i("page = " + page + "  total_page == " + total_page);
            // The limit is the smaller of the server's total_page and 9 pages, so at most 90 rows
            // at 10 per page. For example, with total_page 3, the request for page 4 ends loading
            // and adds the footer, and that response's rows are not appended.
            if (page > total_page || page > 9) {
                mRankAdapter.loadComplete();
                if (mNotLoadingView == null)
                    mNotLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.not_loading, null);
                // The footer stays until onRefresh removes all footers.
                mRankAdapter.addFooterView(mNotLoadingView);
            } else {
                AppLog.i("myCourseList .size = " + myCourseList.size());
                mRankAdapter.addData(myCourseList);
            }
        }
    }

    public void getBannerData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("role", "user");
        // Asks the advertise endpoint for the banner list using fixed role and type values.
        hashMap.put("type", "30");
        OkHttpUtils.get().url(Config.URL_SERVER + "/advertise").params(hashMap).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failed banner request only hides the progress dialog, and the banner keeps
                // whatever pages it already had.
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any code other than 1 is ignored, leaving the banner as it was. The result
                    // is parsed twice, once for the log line and once for setBanner.
                    if (1 == jsonObject.optInt("code")) {
                        String result = jsonObject.getString("result");
                        AppLog.i("setBanner parmars lIst size = " + ((ArrayList<AdvertiseBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<AdvertiseBean>>() {
                        }.getType())).size());
                        setBanner((ArrayList<AdvertiseBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<AdvertiseBean>>() {
                        }.getType()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置广告图片
     *
     * @param banners
     */
    private void setBanner(final ArrayList<AdvertiseBean> banners) {
        ArrayList<String> mImageList = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            // Each image URL carries a query asking the image server for a JPEG sized to the
            // screen width and 120 dp converted to pixels, e.g. 1080 wide by 360 high on a 3x
            // density screen.
            String url = Config.URL_IMAGE + banners.get(i).getImage() + "?imageView2/1/w/" + MainApplication.screenWidth + "/h/" + DeviceUtils.dip2px(MainApplication.getmContext(), 120) + "/format/jpg/interlace/1/q/100";
            mImageList.add(url);
            // The listener is reassigned on every pass, and each one looks up banners by the
            // tapped position, which matches the order of mImageList.
            bannerLive.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    AdvertiseBean advertiseBean = banners.get(position);
                    Intent intent = new Intent();
                    // The ad's app_params type picks the screen to open and the extra name its id
                    // travels under. A type that matches no case opens nothing.
                    switch (advertiseBean.getApp_params().getType()) {
                        case "live":
                            intent.putExtra("id", advertiseBean.getApp_params().getId());
                            intent.setClass(getActivity(), LiveNewDetailActivity.class);
                            startActivity(intent);
                            break;
                        case "course":
                            intent.putExtra("id", advertiseBean.getApp_params().getId());
                            intent.setClass(getActivity(), RecordCourseActivity.class);
                            startActivity(intent);
                            break;
                        case "organization":
                            intent.putExtra("school_id", advertiseBean.getApp_params().getId());
                            intent.setClass(getActivity(), SchoolActivity.class);
                            startActivity(intent);
                            break;
                        case "note":
                            intent.putExtra("note_id", advertiseBean.getApp_params().getId());
                            intent.setClass(getActivity(), NoteDetailActivity.class);
                            startActivity(intent);
                            break;
                        case "qes":
                            intent.putExtra("question_id", advertiseBean.getApp_params().getId());
                            intent.setClass(getActivity(), QesAndAnswerDetailActivity.class);
                            startActivity(intent);
                            break;
                    }
                }
            });
        }
        bannerLive.setPages(new CBViewHolderCreator<ImageViewHolder>() {
            @Override
            public com.jaldabex.xuetianxia.ui.main.control.LiveRoomTab.ImageViewHolder createHolder() {
                return new ImageViewHolder();
            }
        }, mImageList).setPageIndicator(new int[]{R.drawable.indicator_normal, R.drawable.indicator_select}).setPointViewVisible(true).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // With zero or one banner, looping is turned off. With two or more, the banner loops and
        // turns pages every 4000 ms.
        if (banners.size() <= 1) {
            bannerLive.setCanLoop(false);
        } else {
            bannerLive.setCanLoop(true);
            bannerLive.startTurning(4000);
        }
    }

    @Override
    public void onRefresh() {
        // page is reset before fetchData so the refresh requests page 1. The end-of-list footer is
        // removed afterwards, so load-more can run again after the refresh.
        page = 1;
        isRefresh = true;
        fetchData();

        if (mNotLoadingView != null) {
            mRankAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // page is incremented before the request, so fetchData asks for the next page.
        // onFetchFailed decrements it if that request fails.
        page++;
        isRefresh = false;
        fetchData();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }




    /**
     * Each holder owns one ImageView: createView builds it stretched to fill the page, and
     * UpdateUI loads that page's URL into it with Glide.
     */
    public class ImageViewHolder implements Holder<String> {
        private ImageView image_lv;
        @Override
        public ImageView createView(Context context) {
            image_lv = new ImageView(context);
            image_lv.setScaleType(ImageView.ScaleType.FIT_XY);
            return image_lv;
        }

        @Override
        public void UpdateUI(Context context, int p, String data) {
            Glide.with(context).load(data).into(image_lv);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (textSliderView != null) {
            textSliderView = null;
            System.gc();
        }
    }
}
