/*
 * Shows two tabs, favourite courses and favourite works, in a ViewPager bound to a TabLayout. Each
 * tab is a fragment built for its position with the boolean set to true. The works fragment also
 * gets a "flag" argument of 1 before it is added. The adapter pairs each title with the fragment
 * at the same index.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.ui.home.view.WorkFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: the signed-in user's favourite courses and favourite works, one tab each.
 */
public class MyFavoriteActivity extends BaseFragmentActivity {

    /**
     * The order must match the fragments list below, because the adapter pairs titles and
     * fragments by index.
     */
    private String[] titles = new String[]{"课程", "作品"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout_with_view_pager);
        setTitle("我的收藏");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MyFavoriteCourseFragment.newInstance(0, true));
        WorkFragment workFragment = WorkFragment.newInstance(1, true);
        // Any flag other than 0 makes WorkFragment list the favourite works.
        workFragment.getArguments().putInt("flag", 1);
        fragments.add(workFragment);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // With the off-screen limit equal to the tab count, neither page is torn down when the
        // other is selected.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments));
        tabLayout.setupWithViewPager(viewPager);
    }
}
