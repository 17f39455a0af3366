/*
 * Shows a two-column staggered grid of works in one of three modes, chosen from the fragment
 * arguments: flag 0 with a nonzero user_id lists that user's works, flag 0 with user_id 0 lists
 * recommended works, and any other flag lists favorites. onCreateViewLazy builds the views and
 * adapter, fetches the first batch and wires the click listeners. Pull-to-refresh, the adapter's
 * load-more and an EventBus heart-change event all go through the same three fetch methods. Those
 * methods share page, mIsRefresh, slideStatus and last_id, and write results into the adapter; the
 * EventBus registration made in initData is released in onDestroy.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.WorkAdapter;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.ShortVideoListBean;
import com.jaldabex.xuetianxia.ui.home.model.ShortVideoModel;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherHomeActivity;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTV;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ================================================
 * 描述：作品列表
 * ================================================
 */
public class WorkFragment extends LazyFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * Footer inflated on first need and reused for every "no more data" state; onRefresh uses it
     * being non-null to decide whether footers must be cleared.
     */
    private View mNotLoadingView;
    private SwipeRefreshLayoutGreen swipelayout;

    private RecyclerView rv_waterfall;
    /**
     * 0 selects the recommend or personal mode and any other value selects favorites; it is read
     * from the arguments in initView and again in initData.
     */
    private int flag;
    /**
     * Nonzero selects the personal list when flag is 0, and it is also the user filter passed to
     * getVideoList for that list.
     */
    private int user_id;
    private boolean mIsLoadMore;
    /**
     * True after a pull-to-refresh or a heart event, which makes the personal and favorite
     * callbacks replace the adapter data; load-more sets it false so they append instead.
     */
    private boolean mIsRefresh;

    private WorkAdapter adapter;

    /**
     * Each success callback reassigns its list to the returned batch, so these fields hold only
     * the latest response, not the whole displayed list.
     */
    private ArrayList<ShortVideoListBean> mRecommendList = new ArrayList<>();  //推荐列表数据
    private ArrayList<ShortVideoListBean> mPersonalList = new ArrayList<>();  //个人主页数据
    private ArrayList<ShortVideoListBean> mFavoriteList = new ArrayList<>();  //收藏列表数据

    private ShortVideoModel shortVideoModel = new ShortVideoModel();

    /**
     * 1-based page for the personal and favorite lists, moved forward by load-more and moved back
     * on failure; the recommend list always asks for page 1.
     */
    private int page = 1;
    private int per_page = 10;
    /**
     * Id of the last item in the most recent non-empty recommend response, compared with Session
     * "last_id" to detect a repeated batch.
     */
    private int last_id = 0;
    /**
     * Recommend mode only: 1 means refresh, 2 means load more, and 0 (the initial value) means
     * first load.
     */
    private int slideStatus;
    /**
     * Request code for the login screen opened when a logged-out user taps the heart.
     */
    private int CHECK_LOGIN = 1;
    private int QUIT_CHECK = 2;


    /**
     * Only the lazy-load flag goes into the arguments, and position is not stored; flag and
     * user_id are read later with a default of 0.
     */
    public static WorkFragment newInstance(int position, boolean lazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        WorkFragment workFragment = new WorkFragment();
        workFragment.setArguments(args);
        return workFragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // initView must run before initData, because the fetch callbacks use the adapter and
        // swipelayout that initView creates.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_rank_course);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        rv_waterfall = (RecyclerView) findViewById(R.id.rv_list);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        // Read before initAdapter because both the backing list and the load-more setting depend
        // on them.
        flag = getArguments().getInt("flag", 0);
        user_id = getArguments().getInt("user_id", 0);
        initAdapter();

    }

    /**
     * 初始化
     */
    private void initAdapter() {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps the layout manager from moving items between columns to close
        // gaps, so items stay in their columns.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_waterfall.setLayoutManager(staggeredGridLayoutManager);
        // 5dp converted to pixels once and captured by the decoration below.
        final int divider = DeviceUtils.dip2px(context, 5);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            //允许对itemView的偏移位置进行设置
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanIndex = layoutParams.getSpanIndex();
                int position = parent.getChildAdapterPosition(view);//获取当前view的位置
                outRect.bottom = divider;


                // Positions 0 and 1 are placed in the first row, so they get a triple top margin;
                // with divider 10px that is 30px instead of 10px.
                if (position == 0 || position == 1) {
                    outRect.top = 3 * divider;
                } else {
                    outRect.top = divider;
                }

                // An even span index is the left column. It gets the full divider outside and half
                // inside, and the right column mirrors this, so with divider 10 both outer edges
                // are 10px and the two inner halves make a 10px gap between columns.
                if (spanIndex % 2 == 0) {
                    outRect.left = divider;
                    outRect.right = divider / 2;
                } else {
                    outRect.left = divider / 2;
                    outRect.right = divider;
                }

            }
        };

        rv_waterfall.addItemDecoration(itemDecoration);
        // The adapter is bound to the list for the mode; recommend and personal call openLoadMore
        // with 10, which equals per_page, and favorites call it with 15.
        if (flag == 0){
            if (user_id != 0){ //个人主页作品
                adapter = new WorkAdapter(getContext(), mPersonalList);
            }else { //视频推荐作品
                adapter = new WorkAdapter(getContext(), mRecommendList);
            }
            rv_waterfall.setAdapter(adapter);
            adapter.setOnLoadMoreListener(this);
            adapter.openLoadMore(10);
        }else { //收藏作品
            adapter = new WorkAdapter(getContext(), mFavoriteList);
            rv_waterfall.setAdapter(adapter);
            adapter.setOnLoadMoreListener(this);
            adapter.openLoadMore(15);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Registered here and removed in onDestroy; fillData can start a reload while the fragment
        // is alive.
        EventBus.getDefault().register(this);

        flag = getArguments().getInt("flag", 0);
        user_id = getArguments().getInt("user_id", 0);

        // The first fetch runs with page 1, slideStatus 0 and mIsRefresh false. For the personal
        // and favorite lists that takes the append branch: with total_page 2, page 1 is appended
        // to the empty adapter, and with total_page 0 the "no more" footer is shown.
        if (flag == 0){
            if (user_id != 0){
                getPersonalWorkList();
            }else {
               getRecommendWorkList();
            }
        }else {
            getFavoriteWorkList();
        }

    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
        // Type 1 opens the picture detail. Other types open a video, the list-style detail in
        // recommend mode (flag 0 and user_id 0) and the single video detail otherwise; every
        // target gets the item id.
        rv_waterfall.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShortVideoListBean shortVideoListBean = (ShortVideoListBean) adapter.getData().get(position);
                Intent intent = new Intent();
                if (flag == 0){ //推荐或个人作品列表
                    if (shortVideoListBean.getType() == 1){ //跳转图片
                        intent.putExtra("id", shortVideoListBean.getId());
                        intent.setClass(context, PickerDetailActivity.class);
                    }else { //跳转视频
                        if (user_id != 0){
                            intent.putExtra("id", shortVideoListBean.getId());
                            intent.setClass(context, VideoDetailActivity.class);
                        }else {
                            intent.putExtra("id", shortVideoListBean.getId());
                            intent.setClass(context, VideoListDetailActivity.class);
                        }
                    }

                }else { //收藏列表
                    if (shortVideoListBean.getType() == 1){ //跳转图片
                        intent.putExtra("id", shortVideoListBean.getId());
                        intent.setClass(context, PickerDetailActivity.class);
                    }else { //跳转视频
                        intent.putExtra("id", shortVideoListBean.getId());
                        intent.setClass(context, VideoDetailActivity.class);
                    }
                }

                getActivity().startActivity(intent);
            }
        });

        rv_waterfall.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ShortVideoListBean shortVideoListBean = (ShortVideoListBean) adapter.getData().get(position);
                switch (view.getId()){
                    case R.id.ll_heart:
                        // The like is applied before the request: is_give 0 with 7 hearts becomes
                        // 1 with 8, and the new is_give is sent to the server.
                        if (Session.getBoolean("islogin", false)){
                            if (shortVideoListBean.is_give() == 0){
                                shortVideoListBean.set_give(1);
                                shortVideoListBean.setHearts(shortVideoListBean.getHearts() + 1);
                            }else {
                                shortVideoListBean.set_give(0);
                                shortVideoListBean.setHearts(shortVideoListBean.getHearts() - 1);
                            }

                            shortVideoModel.postGiveHeart(getPreferencesToken(), shortVideoListBean.getId(), shortVideoListBean.is_give(), new ShortVideoModel.GiveHeartListener() {
                                @Override
                                public void postGiveHeartSuccess() {
                                    // view is the tapped ll_heart child, so showTvHeart finds the
                                    // icon and count inside it.
                                    showTvHeart(view, shortVideoListBean);
                                }

                                @Override
                                public void postGiveHeartFail(String msg) {
                                    // Runs the same flip again to undo the local change, so 1 with
                                    // 8 hearts returns to 0 with 7; the row was never redrawn, so
                                    // it needs no view update.
                                    if (shortVideoListBean.is_give() == 0){
                                        shortVideoListBean.set_give(1);
                                        shortVideoListBean.setHearts(shortVideoListBean.getHearts() + 1);
                                    }else {
                                        shortVideoListBean.set_give(0);
                                        shortVideoListBean.setHearts(shortVideoListBean.getHearts() - 1);
                                    }
                                }
                            });

                        }else{
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            loginIntent.putExtra("check_login",true);
                            // Started through the host activity, so the CHECK_LOGIN result is
                            // delivered to the activity's onActivityResult, not to this fragment.
                            getActivity().startActivityForResult(loginIntent,  CHECK_LOGIN);
                        }
                        break;

                    case R.id.civ_gravatar:
                        AppLog.i("is_teacher="+shortVideoListBean.is_teacher());
                        // is_teacher 1 opens the teacher home with teacher_id, and any other value
                        // opens the student home with user_id; both pass the author's user id.
                        if (shortVideoListBean.is_teacher() == 1){ //老师
                            Intent intent = new Intent(context, TeacherHomeActivity.class);
                            intent.putExtra("teacher_id", shortVideoListBean.getUser_id());
                            getActivity().startActivity(intent);

                        }else { //学生
                            Intent intent = new Intent(context, StudentHomeActivity.class);
                            intent.putExtra("user_id", shortVideoListBean.getUser_id());
                            getActivity().startActivity(intent);

                        }


                        break;
                }

            }
        });

    }

    /**
     * 点赞状态 改变时，改变列表中点赞数量
     */
    private void showTvHeart(View view, ShortVideoListBean shortVideoListBean) {

        IconFontTV if_heart = (IconFontTV) view.findViewById(R.id.if_heart);
        TTfTextView tv_heart_num = (TTfTextView) view.findViewById(R.id.tv_heart_num);
        // is_give 0 shows the empty heart and its color, otherwise the solid heart, followed by
        // the current count.
        if_heart.setText(shortVideoListBean.is_give() == 0 ? R.string.if_empty_heart : R.string.if_solid_heart);
        if_heart.setTextColor(getResources().getColor(shortVideoListBean.is_give() == 0 ? R.color.empty_heart_color : R.color.solid_heart_color));
        tv_heart_num.setText(Integer.toString(shortVideoListBean.getHearts()));

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        mIsRefresh = true;
        // page goes back to 1 and mIsRefresh is set, so the personal and favorite callbacks
        // replace the data rather than append; the recommend list instead uses slideStatus 1.
        page = 1;
        if (flag ==0){
            if (user_id != 0){
                getPersonalWorkList();
            }else {
                slideStatus = 1;
                getRecommendWorkList();
            }
        }else {
            getFavoriteWorkList();
        }

        // Clears a shown "no more" footer so load-more can work again after the refresh; the check
        // skips this if no footer was ever inflated.
        if (mNotLoadingView != null){
        adapter.removeAllFooterView();
        }

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Personal and favorite lists ask for the next page and append. The recommend list always
        // asks for page 1 with slideStatus 2, and tells a new batch from a repeat by last_id.
        if (flag == 0){
            if (user_id != 0){
                mIsRefresh = false;
                page += 1;
                getPersonalWorkList();
            }else {
                mIsLoadMore = true;
                slideStatus = 2;
                page = 1;
                getRecommendWorkList();
            }

        }else {
            mIsRefresh = false;
            page += 1;
            getFavoriteWorkList();
        }

    }

    /**
     * 获取推荐列表数据
     */
    private void getRecommendWorkList(){

        shortVideoModel.getVideoList(page, per_page, 0, getPreferencesToken(), 0, new ShortVideoModel.ShortVideoListener() {
            @Override
            public void getListSuccess(ArrayList<ShortVideoListBean> list, int total_page) {
                // last_id updates only when the batch is non-empty, so an empty batch leaves the
                // previous id in place.
                mRecommendList = list;

                if (!(mRecommendList.size() == 0)){
                    if (user_id == 0){ //非个人主页 获取最后一个视频的id
                        last_id = mRecommendList.get(mRecommendList.size() - 1).getId();
                    }
                }

                if (slideStatus == 1){ //刷新
                    AppLog.i("走1");
                    adapter.setNewData(mRecommendList);
                    swipelayout.setRefreshing(false);
                    if (adapter.getData().isEmpty()){
                        T.s("没有可查看的作品啦~");
                    }
                    Session.setInt("last_id", last_id);

                }else if (slideStatus == 2){ //加载更多
                    // A batch counts as a repeat when its last id equals the stored one. For
                    // example, the previous batch ended at 42: a new batch ending at 42, or an
                    // empty one, shows the footer, while one ending at 57 is appended and 57 is
                    // stored.
                    if (last_id == Session.getInt("last_id", 0)){
                        AppLog.i("走3");
                        adapter.loadComplete();
                        if (mNotLoadingView == null) {
                            mNotLoadingView = inflater.inflate(R.layout.not_loading_custom, (ViewGroup) rv_waterfall.getParent(), false);
                        }
                        adapter.addFooterView(mNotLoadingView);
                    }else {
                        AppLog.i("走4");
                        adapter.addData(mRecommendList);
                        Session.setInt("last_id", last_id);

                    }

                } else {//加载
                    // Reached on the first load, where slideStatus is still 0; the batch replaces
                    // the data and its last id becomes the stored baseline.
                    AppLog.i("走5="+mRecommendList);
                    adapter.setNewData(mRecommendList);
                    swipelayout.setRefreshing(false);
                    Session.setInt("last_id", last_id);
                }
                AppLog.i("走6="+adapter.getData());
                noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_teacher_course),
                        MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
                // Receives the adapter's whole data, while the personal and favorite callbacks
                // pass only the latest batch.
                sendHandlerYesOrNo((ArrayList) adapter.getData());
            }

            @Override
            public void getListFail(String msg) {
                swipelayout.setRefreshing(false);
                T.s(msg);
            }
        });

    }

    /**
     * 根据用户id获取个人作品列表
     */
    private void getPersonalWorkList(){

        shortVideoModel.getVideoList(page, per_page, user_id, getPreferencesToken(), 0, new ShortVideoModel.ShortVideoListener() {
            @Override
            public void getListSuccess(ArrayList<ShortVideoListBean> list, int total_page) {
                mPersonalList = list;
                // On refresh the batch replaces the data. Otherwise, a page beyond total_page
                // means the end was passed (total_page 3 and page 4 shows the footer), and any
                // other page is appended.
                if (mIsRefresh){
                    AppLog.i("走1");
                    adapter.setNewData(mPersonalList);
                    swipelayout.setRefreshing(false);
                }else {
                    if (page > total_page) {
                        AppLog.i("走2");
                        adapter.loadComplete();
                        if (mNotLoadingView == null) {
                            mNotLoadingView = inflater.inflate(R.layout.not_loading_custom, (ViewGroup) rv_waterfall.getParent(), false);
                        }
                        adapter.addFooterView(mNotLoadingView);
                    } else {
                        AppLog.i("走3");
                        adapter.addData(mPersonalList);
                    }

                }

                AppLog.i("走4="+mPersonalList);
                noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_teacher_course),
                        MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
                sendHandlerYesOrNo(mPersonalList);
            }

            @Override
            public void getListFail(String msg) {
                // A failed load-more moves page back, so page 3 failing returns to 2 and the next
                // load-more requests 3 again; refresh or first-page failures only stop the
                // spinner.
                if (!mIsRefresh && page > 1){
                    page -= 1;
                    adapter.loadComplete();
                }
                swipelayout.setRefreshing(false);
                T.s(msg);
            }
        });

    }

    /**
     * 获取收藏列表
     */
    private void getFavoriteWorkList(){

        // Same replace, append or footer logic as the personal list, but the request carries only
        // page and token.
        shortVideoModel.getFavoriteList(page, getPreferencesToken(), new ShortVideoModel.ShortVideoListener() {
            @Override
            public void getListSuccess(ArrayList<ShortVideoListBean> list, int total_page) {
                mFavoriteList = list;
                if (mIsRefresh){
                    adapter.setNewData(mFavoriteList);
                    swipelayout.setRefreshing(false);
                }else {
                    if (page > total_page) {
                        adapter.loadComplete();
                        if (mNotLoadingView == null) {
                            mNotLoadingView = inflater.inflate(R.layout.not_loading_custom, (ViewGroup) rv_waterfall.getParent(), false);
                        }
                        adapter.addFooterView(mNotLoadingView);
                    } else {
                        adapter.addData(mFavoriteList);
                    }

                }
                noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_teacher_course),
                        MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
                sendHandlerYesOrNo(mFavoriteList);
            }

            @Override
            public void getListFail(String msg) {
                if (!mIsRefresh && page > 1){
                    page -= 1;
                    adapter.loadComplete();
                }
                swipelayout.setRefreshing(false);
                T.s(msg);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in initData, which runs only after the lazy view creation, so the
        // fragment can be destroyed without having registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

        }
    }

    /**
     * 接收eventbus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        // Only this message is handled, and it sets mIsRefresh so the personal reload replaces the
        // data; the favorites mode does not reload.
        if (event.getMessage().equals("/give_hearts/change")) {
            AppLog.i("视频event.getMessage()=/give_hearts/change");
            mIsRefresh = true;

            if (flag == 0 && user_id != 0){
                page = 1;
                getPersonalWorkList();
            }else if (flag == 0) {
                // The recommend reload keeps the current page and slideStatus, so it follows
                // whichever branch was last set.
                getRecommendWorkList();
            }

        }
    }

}
