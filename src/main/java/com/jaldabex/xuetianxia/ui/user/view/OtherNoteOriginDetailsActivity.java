/*
 * Lists the notes one user wrote (mPosition 0) or saved (any other position) for one course, under
 * a header showing the course name, cover and a live or video start button. Requests go through
 * FetchCourseNoteListInfo, and results come back as TTEvent messages on the main thread. fillData
 * routes them to showCourseNoteList or showFavoriteNoteList, which read the fetcher's bean and
 * replace or append adapter data as the page and isRefresh fields decide. Leaving by the back key
 * or the back icon returns RESULT_OK with is_follow set to true.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.OtherNoteListAdapter;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.user.model.FetchCourseNoteListInfo;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 某课程下原创或收藏的笔记
 */
public class OtherNoteOriginDetailsActivity extends BaseFragmentActivity implements View.OnClickListener,
                                                        SwipeRefreshLayout.OnRefreshListener,
                                                        BaseQuickAdapter.RequestLoadMoreListener{

    private RecyclerView rv_list;
    private SwipeRefreshLayoutGreen swipelayout;

    private boolean isFollowedRefresh;
    private FrameLayout flCourse;
    private ImageView ivCourseIcon;
    private TTfTextView tvCourseName;
    private ImageButton ibStart;


    private OtherNoteListAdapter mOhterNoteAdapter;

    /**
     * Whose notes are shown; defaults to the signed-in user's id from Session.
     */
    private int mUser_id;
    /**
     * 0 selects original notes and any other value saved notes; it picks both the title and the
     * fetch call.
     */
    private int mPosition;
    private int mIsLive;
    private int mCourse_id;
    private String mCourse_name;
    private String mCourse_thumb;

    private View mNotLoadingView;

    /*网络请求库*/
    private FetchCourseNoteListInfo fetchCourseNoteListInfo=new FetchCourseNoteListInfo(this);
    /**
     * Empty list the adapter starts with; each response replaces this field with that page's
     * results.
     */
    private ArrayList nList=new ArrayList();

    /**
     * 1-based page; refresh resets it to 1 and load-more increments it before fetching.
     */
    private int page=1;
    private int per_page=10;

    /**
     * True when the next response should replace the list, false when it should be appended.
     */
    private boolean isRefresh=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_xlistview);
        // Registered before initData starts the first fetch, so the result event is not missed;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();

    }
    private void initView() {
        rv_list=(RecyclerView) findViewById(R.id.rv_list);
        swipelayout=(SwipeRefreshLayoutGreen)findViewById(R.id.swipelayout);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
    }

    private void initData() {
        // A missing user_id means the signed-in user, a missing mPosition means original notes,
        // and a missing is_live means not live.
        mUser_id=getIntent().getIntExtra("user_id", Session.getInt("id"));
        mCourse_id=getIntent().getIntExtra("course_id",1);
        mPosition=getIntent().getIntExtra("mPosition",0);

        //获取课程名称，课程封面、课程是否是 直播
        mCourse_name=getIntent().getStringExtra("course_name");
        mCourse_thumb=getIntent().getStringExtra("course_thumb");
        mIsLive=getIntent().getIntExtra("is_live", 0);


        // The title depends on comparing the id with the Session id, not on whether the extra was
        // given, so passing one's own id also gives the "我" wording.
        if(mUser_id == Session.getInt("id")){
            setTitle(mPosition == 0 ? "我原创的笔记" : "我收藏的笔记");
        }else{
            setTitle(mPosition == 0 ? "TA原创的笔记" : "TA收藏的笔记");
        }

        // initAdapter must run before showCourseInfo: it builds the header through getHeadView,
        // which binds the name, icon and start button that showCourseInfo fills.
        initAdapter();
        showCourseInfo();
        fetchCourseNoteData();

    }
    private void initEvent() {
        // The back icon and onBackPressed return the same result, so the caller sees RESULT_OK
        // with is_follow true whichever way the user leaves.
        include_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("is_follow", true);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        swipelayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Resetting before the request makes the response replace the list; the end footer, if it
        // was ever inflated, is removed right away.
        page = 1;
        isRefresh=true;
        fetchCourseNoteData();
        if (mNotLoadingView != null) {
            mOhterNoteAdapter.removeAllFooterView();
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // page advances before the request; the response's total_page then decides whether this
        // page is appended or the end footer shown.
        page++;
        isRefresh = false;
        fetchCourseNoteData();

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("is_follow", true);
        OtherNoteOriginDetailsActivity.this.setResult(RESULT_OK, intent);
        finish();
    }
    private void showCourseInfo() {
        tvCourseName.setText(mCourse_name);
        GlideImgManager.loadImage(this,mCourse_thumb,ivCourseIcon);
        // An is_live value of 1 shows the live icon and any other value the video icon, matching
        // the screen onClick opens.
        ibStart.setBackgroundResource(mIsLive == 1 ? R.mipmap.live : R.mipmap.videos);

    }
    private void fetchCourseNoteData() {

        // Both fetcher calls take the same arguments and differ only in which list is requested,
        // and so in which event later arrives.
        if(mPosition == 0){
            fetchCourseNoteListInfo.fetchCourseNoteListInfo(mUser_id,mCourse_id,getPreferencesToken(),page,per_page);
        }else{
            fetchCourseNoteListInfo.fetchFavoriteNoteListInfo(mUser_id,mCourse_id,getPreferencesToken(),page,per_page);
        }


    }
    private void initAdapter() {
        rv_list.setLayoutManager(new LinearLayoutManager(OtherNoteOriginDetailsActivity.this, LinearLayoutManager.VERTICAL, false));
        mOhterNoteAdapter=new OtherNoteListAdapter(OtherNoteOriginDetailsActivity.this,nList,getPreferencesToken(),mUser_id);
        mOhterNoteAdapter.addHeaderView(getHeadView());
        mOhterNoteAdapter.setOnLoadMoreListener(this);
        mOhterNoteAdapter.openLoadMore(per_page);
        rv_list.setAdapter(mOhterNoteAdapter);
    }
    private void showCourseNoteList() {
        // Reads the bean the fetcher filled before posting "get/note/course", so it is called only
        // from that event.
        nList= fetchCourseNoteListInfo.mMyNoteBean.getResult();
        if (isRefresh){
            mOhterNoteAdapter.setNewData(nList);
            swipelayout.setRefreshing(false);
        }else{
            // Load-more past the last page: the fetched data is not added, loading stops and the
            // shared end footer is added. Example: with total_page 3, requesting page 4 shows the
            // footer.
            if (page > fetchCourseNoteListInfo.mMyNoteBean.getPagination().getTotal_page()) {
                mOhterNoteAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rv_list.getParent(), false);
                }
                mOhterNoteAdapter.addFooterView(mNotLoadingView);
            } else {
                mOhterNoteAdapter.addData(nList);
            }
        }
        // Runs after every response and passes the adapter's whole accumulated list, so emptiness
        // is judged on all loaded pages.
        noDataTipsView.setText(getResources().getString(R.string.data_null_tip),
                getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo((ArrayList) mOhterNoteAdapter.getData());
    }

    private void showFavoriteNoteList() {
        // Same flow as showCourseNoteList, but reading the favourites bean filled before
        // "get/favorite/note".
        nList = fetchCourseNoteListInfo.mCollectionNoteBean.getResult();
        if (isRefresh){
            mOhterNoteAdapter.setNewData(nList);
            swipelayout.setRefreshing(false);
        }else{

            if (page > fetchCourseNoteListInfo.mCollectionNoteBean.getPagination().getTotal_page()) {
                mOhterNoteAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rv_list.getParent(), false);
                }
                mOhterNoteAdapter.addFooterView(mNotLoadingView);
            } else {
                mOhterNoteAdapter.addData(nList);
            }
        }
        noDataTipsView.setText(getResources().getString(R.string.data_null_tip),
                getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo((ArrayList) mOhterNoteAdapter.getData());
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Only the header's start button is handled: it opens the live detail screen when
            // is_live is 1, otherwise the recorded course screen, passing the course id as "id".
            case R.id.ib_start:
                Intent intent = new Intent(OtherNoteOriginDetailsActivity.this, mIsLive == 1 ?
                        LiveNewDetailActivity.class : RecordCourseActivity.class);

                intent.putExtra("id", mCourse_id);
                startActivity(intent);

                break;
        }
    }

    private View getHeadView(){
        // Inflated without a parent because the adapter attaches it as a header; the bound views
        // are kept in fields for showCourseInfo and onClick.
        View header = getLayoutInflater().inflate(R.layout.header_other_note_origin_details, null);
        flCourse = (FrameLayout) header.findViewById(R.id.fl_course);
        ivCourseIcon = (ImageView) header.findViewById(R.id.iv_course_icon);
        tvCourseName = (TTfTextView) header.findViewById(R.id.tv_course_name);
        ibStart = (ImageButton) header.findViewById(R.id.ib_start);
        ibStart.setOnClickListener(this);
        return header;
    }

    /**
     * Delivered on the main thread because both branches change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent ev){
        // Events with any other message are ignored.
        if (ev.getMessage().equals("get/note/course")) {
            showCourseNoteList();
        }else if(ev.getMessage().equals("get/favorite/note")){
            showFavoriteNoteList();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus keeps no reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
