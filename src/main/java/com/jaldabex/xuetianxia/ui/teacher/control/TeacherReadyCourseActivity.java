/*
 * Tabbed list of the teacher's opened courses: three TeacherReadyCourseFragment pages (all,
 * listed, unlisted) in a ViewPager, one per title, each given its index as its position. The first
 * tab shown comes from the intent's position extra (default 0), and only that page's fragment is
 * created with the lazy flag set.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已开课程
 */

public class TeacherReadyCourseActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;
    /**
     * Order matters: a title's index is the position its fragment uses to choose its x_status
     * filter and its empty-list text.
     */
    private String[] titles = {"全部", "上架中", "已下架"};
    private List<Fragment> fragments;
    private ViewPager viewpager;
    private ViewPagerFragmentAdapter fragmentAdapter;
    private int position;
    private Fragment cFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout_with_view_pager);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewpager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initData() {
        setTitle("已开课程");
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);

        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            if (i == position) {
                cFragment = TeacherReadyCourseFragment.newInstance(i, true);
            } else {
                cFragment = TeacherReadyCourseFragment.newInstance(i, false);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            cFragment.setArguments(bundle);
            fragments.add(i, cFragment);
        }
    }

    private void initEvent() {
        // A limit equal to the page count keeps all three pages alive, so switching tabs does not
        // rebuild them.
        viewpager.setOffscreenPageLimit(titles.length);
        fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);

        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);
        viewpager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewpager);
        // Jumps to the starting tab without a scroll animation, after the tabs are linked to the
        // pager.
        viewpager.setCurrentItem(position, false);

        // Tab taps move the pager, and the page-change listener below moves the tab indicator on
        // swipes, so the two stay in step.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewpager.addOnPageChangeListener(listener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
