/*
 * Shows a vertically paged short-video feed that opens on the video whose id arrives in the
 * launching intent and then appends a list of further videos below it. onCreate builds the views,
 * layout manager and adapter before initData requests the opening video. That request's success
 * clears the shared list, puts the video first and only then asks for the list page. Page
 * callbacks store a video id in Session under "last_id" and autoplay the top child, while
 * lifecycle methods pause, resume and release the Jzvd players.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.Jzvd;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.VideoListAdapter;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.ShortVideoListBean;
import com.jaldabex.xuetianxia.ui.home.model.ShortVideoModel;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.JzvdStdTikTok;
import com.jaldabex.xuetianxia.view.ViewPagerLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListDetailActivity extends BaseActivity {
    private ImageView iv_back;
    private RecyclerView rv_video;

    private int mCurrentPosition = -1;//播放位置
    private ViewPagerLayoutManager manager;
    private VideoListAdapter adapter;

    /**
     * Single list shared with the adapter and indexed by pager position in the callbacks; after
     * the opening video loads it sits at index 0.
     */
    private ArrayList<ShortVideoListBean> shortVideoListBeans = new ArrayList<>();
    private int page = 1;
    /**
     * Page size sent with each list request and also given to adapter.openLoadMore.
     */
    private int per_page = 10;
    private ShortVideoModel shortVideoModel = new ShortVideoModel();
    /**
     * Holds -1 when the intent carries no "id" extra, and that value is still sent to
     * getPickerInfo.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_detail);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        rv_video = findViewById(R.id.rv_video);

        DeviceUtils.setTranslucentStatus(VideoListDetailActivity.this, true);
        DeviceUtils.setStatusBarTextMode(VideoListDetailActivity.this, true);
        initAdapter();
    }

    private void initAdapter(){
        // initAdapter runs before initEvent because initEvent attaches its page listener to this
        // manager.
        manager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        rv_video.setLayoutManager(manager);
        adapter = new VideoListAdapter(this,shortVideoListBeans);
        rv_video.setAdapter(adapter);
        adapter.openLoadMore(per_page);
    }

    public void initData() {
        id = getIntent().getIntExtra("id",-1);
        getVideoInfo();
    }

    public void initEvent() {
        //点击返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        manager.setOnViewPagerListener(new ViewPagerLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                AppLog.i("VideoDetailActivity", "onInitComplete");
                autoPlayVideo();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Reads the list at position, so it expects the released page to still be inside
                // the current list.
                Log.i("VideoDetailActivity", "释放位置:" + position + " 下一页:" + isNext+" last_id="+shortVideoListBeans.get(position).getId());
                // Only a forward move records the id of the page being left; moving back leaves
                // "last_id" unchanged.
                if (isNext) {
                    Session.setInt("last_id", shortVideoListBeans.get(position).getId());
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.i("VideoDetailActivity", "选中位置:" + position + "  是否是滑动到底部:" + isBottom+" last_id="+shortVideoListBeans.get(position).getId());
                // On the last page the current id is stored first, then the next list response is
                // appended after it.
                if (isBottom){
                    Session.setInt("last_id", shortVideoListBeans.get(position).getId());
                    getVideoList();
                }

                autoPlayVideo();
            }
        });
    }

    /**
     * 自动播放第一条视频
     */
    private void autoPlayVideo() {
        // Returns quietly before the RecyclerView has laid out any child, for example when
        // onPageSelected fires before layout.
        if (rv_video == null || rv_video.getChildAt(0) == null) {
            return;
        }
        // Child 0 is the first attached item view and is treated as the page on screen.
        JzvdStdTikTok player = rv_video.getChildAt(0).findViewById(R.id.jz_video);
        if (player != null) {
            player.startVideoAfterPreloading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded to Jzvd's shared state so the current video continues or
        // halts with the activity.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every Jzvd player when the screen is destroyed.
        Jzvd.releaseAllVideos();
    }

    /**
     * 请求数据
     */
    private void getVideoInfo(){
        shortVideoModel.getPickerInfo(id, getPreferencesToken(), new ShortVideoModel.PictureInfoListener() {
            @Override
            public void getPictureInfoSuccess(ShortVideoListBean shortVideoListBean) {
                // Clearing first makes every reload, including the event-driven ones, restart with
                // the opening video at index 0. For example, 1 opening video plus a 10-item list
                // gives 11 pages.
                shortVideoListBeans.clear();
                shortVideoListBeans.add(shortVideoListBean);
                adapter.setNewData(shortVideoListBeans);
                getVideoList();
            }

            @Override
            public void getPictureFail(String msg) {
                T.s(msg);
            }
        });

    }

    /**
     * 请求数据
     */
    private void getVideoList(){
        shortVideoModel.getVideoList(page, per_page, 0, getPreferencesToken(), 2, new ShortVideoModel.ShortVideoListener() {
            @Override
            public void getListSuccess(ArrayList<ShortVideoListBean> shortVideoListBean, int total_page) {
                // The total_page value is not used; the new items are appended and the same list
                // is handed back to the adapter.
                shortVideoListBeans.addAll(shortVideoListBean);
                adapter.setNewData(shortVideoListBeans);
            }

            @Override
            public void getListFail(String msg) {
                T.s(msg);
            }
        });

    }

    /**
     * Delivery on the main thread lets the reload update the adapter without switching threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        // A follow change and both login-finished messages all reload from getVideoInfo, which
        // drops the list items appended so far.
        if (event.getMessage().equals("is_follow_refresh")) {
            getVideoInfo();
        }
        //登录成功，刷新数据
        if (event.getMessage().equals("login/finish") || event.getMessage().equals("second/login/finish")){
            getVideoInfo();
        }
    }
}
