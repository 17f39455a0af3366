/*
 * Builds the home screen: a tab bar over a two-page ViewPager holding a follow list and a
 * recommend list, created once LazyFragment calls onCreateViewLazy. initView finds the views and
 * pushes the toolbar below the status bar. initData creates the child fragments in the same order
 * as titles, and initEvent attaches them to the pager and links the tabs to it. initData must run
 * before initEvent, because the adapter is built from the fragments list and the titles array.
 */
package com.jaldabex.xuetianxia.ui.main.control;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.ui.home.view.FollowFragment;
import com.jaldabex.xuetianxia.ui.home.view.WorkFragment;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;

import java.util.ArrayList;

public class HomeTab extends LazyFragment {

    public static boolean isRecommendFragment = true;
    /**
     * 首页标题TabLayout
     */
    private TabLayout tabLayout;
    /**
     * 首页Fragment填充集合
     */
    private ArrayList<Fragment> fragments;
    /**
     * tab标题titles数组
     */
    private String[] titles = {"关注", "推荐"};

    private WorkFragment workFragment;
    private FollowFragment followFragment;
    private ViewPagerFragmentAdapter fragmentAdapter;
    private int currentItem;
    /**
     * 首页ViewPager
     */
    public ViewPager vp_home;
    /**
     * faxian图标
     */
    private IconFontTextView if_search;

    private RelativeLayout rl_toolbar;
    private int statusBarHigh;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.tab_home);
        initView();

        initData();
        initEvent();

    }

    /**
     * Only isLazyLoad is put into the arguments bundle; position is not stored.
     */
    public static HomeTab newInstance(int position, boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        HomeTab fragment = new HomeTab();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化View
     */
    private void initView() {
        rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_home);
        if_search = (IconFontTextView) findViewById(R.id.if_search);
        vp_home = findViewById(R.id.vp_home);
        // The status bar is made translucent here, so the layout extends underneath it, and the
        // toolbar margin set below compensates for that.
        DeviceUtils.setTranslucentStatus(getActivity(), true);
        DeviceUtils.setStatusBarTextMode(getActivity(), true);


        // The toolbar's top margin equals the status bar height, so a 72 px status bar pushes it
        // down 72 px and nothing is drawn under the bar. The cast needs rl_toolbar's parent to be
        // a FrameLayout; otherwise it throws ClassCastException.
        statusBarHigh = DeviceUtils.getStatusBarHeight(getActivity());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rl_toolbar.getLayoutParams();
        lp.setMargins(0, statusBarHigh, 0, 0);
        rl_toolbar.setLayoutParams(lp);
    }

    /**
     * 初始化Data
     */
    private void initData() {
        fragments = new ArrayList<>();
        // Index 0 pairs with the "关注" title and gets a FollowFragment with isLazyLoad true. Index
        // 1 pairs with "推荐" and gets a WorkFragment with isLazyLoad false.
        for (int i = 0; i < titles.length; i++) {
            if (i == 0) {
                followFragment = FollowFragment.newInstance(i, true);
                fragments.add(followFragment);
            } else {
                workFragment = WorkFragment.newInstance(i, false);
                // This bundle, carrying flag 0, is set as the WorkFragment's arguments after
                // newInstance has returned it.
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 0);
                workFragment.setArguments(bundle);
                fragments.add(workFragment);
            }
        }
    }

    /**
     * 初始化Event
     */
    private void initEvent() {
        // The limit equals the page count (2), so the pager keeps both child fragments attached
        // instead of destroying the off-screen one.
        vp_home.setOffscreenPageLimit(titles.length);
        fragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), titles, fragments);
        vp_home.setAdapter(fragmentAdapter);
        // The home screen opens on index 1, the recommend page, rather than on the first tab.
        vp_home.setCurrentItem(1);
        tabLayout.setupWithViewPager(vp_home);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp_home.setCurrentItem(tab.getPosition());
                Jzvd.releaseAllVideos();//切换tab页 取消视频播放
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Moves the tab indicator when the user swipes the pager, not only when a tab is tapped.
        ViewPager.OnPageChangeListener mPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        vp_home.addOnPageChangeListener(mPageChangeListener);
    }



}
