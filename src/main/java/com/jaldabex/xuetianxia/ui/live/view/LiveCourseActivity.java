/*
 * Shows live courses in two tabs, "待直播" and "已直播", each a LiveCourseFragment inside a ViewPager.
 * The "position" intent extra picks the starting tab: that tab's fragment is created with a true
 * flag, the other with false, and the pager opens on it. Tabs and pager are linked both ways, and
 * setNum puts a count into a tab's title.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.restructure.view.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveCourseActivity extends BaseActivity {

    private CustomTabLayout tabLayout_my_course;
    private ViewPager viewPager_my_course;
    private ViewPagerFragmentAdapter fragmentAdapter;
    private LiveCourseFragment cFragment;
    /**
     * The array length sets the number of fragments and the offscreen page limit.
     */
    private String[] titles = {"待直播", "已直播"};
    private List<Fragment> fragments;
    /**
     * Starting tab from the intent extra, defaulting to 0.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout_with_view_pager);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("直播课程");
        tabLayout_my_course = findViewById(R.id.tab_layout);
        viewPager_my_course = findViewById(R.id.view_pager);
    }

    private void initData() {
        position = getIntent().getIntExtra("position",0);
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            if(i == position){
                // Only the starting tab's fragment gets the true flag.
                cFragment = LiveCourseFragment.newInstance(i,true);
            }else {
                cFragment = LiveCourseFragment.newInstance(i,false);
            }
            // Arguments carry the tab index under the key "position".
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            cFragment.setArguments(bundle);
            fragments.add(i, cFragment);
        }
    }

    private void initEvent() {
        // A limit equal to the tab count keeps both fragments alive while switching.
        viewPager_my_course.setOffscreenPageLimit(titles.length);
        fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        tabLayout_my_course.setTabsFromPagerAdapter(fragmentAdapter);
        viewPager_my_course.setAdapter(fragmentAdapter);
        tabLayout_my_course.setupWithViewPager(viewPager_my_course);
        // The false argument jumps to the starting tab without a scroll animation.
        viewPager_my_course.setCurrentItem(position,false);
        // Tab clicks move the pager; the page-change listener below moves the tab indicator when
        // the user swipes.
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

        TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout_my_course);
        viewPager_my_course.addOnPageChangeListener(tabLayoutOnPageChangeListener);

    }
    /**
     * Example: setNum(1, 3) sets the second tab's text to "已直播(3)". A position other than 0 or 1
     * changes nothing.
     */
    public void setNum(int position, int num){
        TabLayout.Tab tab = tabLayout_my_course.getTabAt(position);

        if(position == 0){
            tab.setText(titles[0]+"("+String.valueOf(num)+")");
        }else if(position == 1){
            tab.setText(titles[1]+"("+String.valueOf(num)+")");
        }
    }
}
