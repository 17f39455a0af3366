/*
 * Hosts the teacher's comment management screen as a ViewPager of CommentManagerFragment pages,
 * one per entry in titles, with the tab bar hidden. initData builds the fragments and marks only
 * the one whose index equals the intent's "position" extra (default 0). initEvent then attaches
 * them through ViewPagerFragmentAdapter and opens that page. Since titles holds one entry, the
 * screen shows a single page.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class TeacherCommentManagerActivity extends BaseFragmentActivity {
    private Fragment cFragment;
    private List<Fragment> fragments;
    private ViewPagerFragmentAdapter fragmentAdapter;
    private int position;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private String[] titles = {"全部"};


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
        tabLayout.setVisibility(View.GONE);
    }

    private void initData() {
        setTitle("评价管理");
        // Index of the page to open; a value outside the titles range leaves every fragment
        // created with false.
        position = getIntent().getIntExtra("position", 0);

        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // The second argument of newInstance is true only for the page that will be shown
            // first.
            if (i == position) {
                cFragment = CommentManagerFragment.newInstance(i, true);
            } else {
                cFragment = CommentManagerFragment.newInstance(i, false);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            // Each fragment also receives its own index in a Bundle under the key "position".
            cFragment.setArguments(bundle);
            fragments.add(i, cFragment);
        }

    }

    private void initEvent() {
        // The limit equals the page count, so every page's fragment is kept alive off screen.
        viewpager.setOffscreenPageLimit(titles.length);
        fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        viewpager.setAdapter(fragmentAdapter);
        // Opens the requested page without a scroll animation.
        viewpager.setCurrentItem(position,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
