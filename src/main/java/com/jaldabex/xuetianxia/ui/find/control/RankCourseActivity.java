/*
 * Hosts a four-page ranked course list: a tab strip over a ViewPager, with one
 * RankCourseListFragment per entry in titles. The Intent's "position" extra picks the page that
 * opens first and the fragment that is flagged for lazy loading. Each fragment gets its page index
 * in its arguments, and that index alone decides which ranking it requests. Tapping a tab moves
 * the pager, and swiping the pager moves the tab selection through the listener added at the end
 * of initEvent.
 */
package com.jaldabex.xuetianxia.ui.find.control;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity2;
import com.jaldabex.xuetianxia.callback.ITabLayoutCallBack;
import com.jaldabex.xuetianxia.restructure.view.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 好课排行榜
 */
public class RankCourseActivity extends BaseFragmentActivity2 implements ITabLayoutCallBack {

    /**
     * Tab labels in page order. RankCourseListFragment.initData maps each page index to a query,
     * so reordering these changes which ranking each tab shows.
     */
    private String[] titles = { "免费排行", "畅销排行", "精彩排行", "最新排行" };

    private CustomTabLayout tabLayout_my_course;
    private ViewPager viewPager_my_course;

    private ViewPagerFragmentAdapter fragmentAdapter;
    private List<Fragment> fragments;
    private int position;
    private RankCourseListFragment cFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout_with_view_pager);
        setTitle("好课排行榜");
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tabLayout_my_course = (CustomTabLayout) findViewById(R.id.tab_layout);
        viewPager_my_course = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initData() {
        // Defaults to 0, the first tab, when the caller sets no extra. A value outside 0..3 flags
        // no fragment for lazy loading.
        position = getIntent().getIntExtra("position", 0);
        fragments = new ArrayList<>();

        //初始化4个fragment
        for (int i = 0; i < titles.length; i++) {
            // Only the page that opens first gets the lazy-load flag set to true. For example,
            // with position 2 the flags are false, false, true, false.
            if (i == position) {
                cFragment = RankCourseListFragment.newInstance(i, true);
            } else {
                cFragment = RankCourseListFragment.newInstance(i, false);
            }
            // newInstance already sets arguments, so this normally reuses that Bundle and adds the
            // "position" key beside the lazy-load flag instead of replacing it.
            Bundle bundle = cFragment.getArguments() != null ? cFragment.getArguments() : new Bundle();
            bundle.putInt("position", i);
            cFragment.setArguments(bundle);
            cFragment.setiTabLayoutCallBack(this);
            fragments.add(i, cFragment);
        }
    }

    private void initEvent() {
        // A limit equal to the page count keeps all four fragments attached, so switching tabs
        // does not tear down a list's view.
        viewPager_my_course.setOffscreenPageLimit(titles.length);
        fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        tabLayout_my_course.setTabsFromPagerAdapter(fragmentAdapter);
        viewPager_my_course.setAdapter(fragmentAdapter);
        tabLayout_my_course.setupWithViewPager(viewPager_my_course);
        // Jumps straight to the requested page without the scroll animation.
        viewPager_my_course.setCurrentItem(position, false);

        // Keeps the pager in step when a tab is tapped. Unselect and reselect need no action.
        tabLayout_my_course.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager_my_course.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // 让 TabLayout 跟随 ViewPager 的滑动切换选中项
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout_my_course);
        viewPager_my_course.addOnPageChangeListener(listener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    /**
     * Callback handed to every fragment. It leaves the tab titles unchanged.
     */
    @Override
    public void updateTitle(int position, String title) {
    }
}
