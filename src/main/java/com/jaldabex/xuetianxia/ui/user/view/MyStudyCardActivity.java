/*
 * Shows the user's study cards in three swipeable tabs, one MyStudyCardTab per title, with a
 * header button that opens the usage rules. initData builds the fragments and gives each its tab
 * index through a "flag" argument. initEvent attaches them to the ViewPager and links it to the
 * tab strip. The "flag" intent extra picks the tab shown first, and after that mFlag follows
 * whichever tab is current.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.ui.login.control.RegisterAgreementActivity;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的个人中心 ——》 我的学习卡
 *
 */
public class MyStudyCardActivity extends BaseFragmentActivity {

    /**
     * The order of the titles fixes the index each tab fragment receives: 0, 1 and 2.
     */
    private String[] titles = {"未使用", "已使用", "已过期"};
    private SlidingTabLayout tlRecord;
    private ViewPager vpBalance;
    private ViewPagerFragmentAdapter fragmentAdapter;
    private List<Fragment> fragments;
    private Fragment cFragment;
    private int mFlag;
    private TTfTextView include_tv_next;
    private TTfTextView tvPriceNum;
    private TTfTextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_study_card);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("我的学习卡");
        tlRecord = (SlidingTabLayout) findViewById(R.id.tl_record);
        vpBalance = (ViewPager) findViewById(R.id.vp_balance);
        include_tv_next = (TTfTextView) findViewById(R.id.include_tv_next);

    }

    private void initData() {
        // A missing extra opens the first tab; the value is used as a page index, so it is
        // expected to be 0 to 2.
        mFlag = getIntent().getIntExtra("flag", 0);
        fragments = new ArrayList<>();

        for (int i = 0; i < titles.length; i++) {
            if (i == 1) {
                // Only the tab at index 1 is created with true as the second argument.
                cFragment = MyStudyCardTab.newInstance(i, true);
            } else {
                cFragment = MyStudyCardTab.newInstance(i, false);
            }
            // Reuses the bundle newInstance may have set, so its entries stay alongside the added
            // flag.
            Bundle bundle = cFragment.getArguments() != null ? cFragment.getArguments() : new Bundle();
            bundle.putInt("flag", i);
            cFragment.setArguments(bundle);
            fragments.add(i, cFragment);
        }
    }


    private void initEvent() {

        include_tv_next.setText("使用规则");
        include_tv_next.setVisibility(View.VISIBLE);
        include_tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The rules button reuses RegisterAgreementActivity and picks what it shows
                // through the type extra.
                Intent intent = new Intent(MyStudyCardActivity.this,RegisterAgreementActivity.class);
                intent.putExtra("type",6);
                startActivity(intent);
            }
        });

        // With three pages, a limit of 3 keeps every other page alive instead of letting the
        // ViewPager destroy it when it goes off screen.
        vpBalance.setOffscreenPageLimit(3);
        fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        vpBalance.setAdapter(fragmentAdapter);
        vpBalance.setCurrentItem(mFlag);

        tlRecord.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps move the pager and pager swipes move the tab strip, keeping both and
                // mFlag in step.
                vpBalance.setCurrentItem(position);
                mFlag = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        vpBalance.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tlRecord.setCurrentTab(position);
                mFlag = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tlRecord.setViewPager(vpBalance);
        // Set after setViewPager so the strip highlights the start tab taken from the intent.
        tlRecord.setCurrentTab(mFlag);
    }



}
