/*
 * Shows the balance screen. The header shows the account_remain amount read from Session, and
 * below it sit two swipeable TradeRecordTab pages, one for each entry in titles. onCreate must run
 * initView, initData and initEvent in that order: initEvent hands the fragments built in initData
 * to the adapter and selects the tab that initData read from the intent. After that, the tab strip
 * and the ViewPager drive each other, and both store the selected index in mFlag. The header link
 * opens RegisterAgreementActivity with type 4.
 */
package com.jaldabex.xuetianxia.ui.income.control;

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
import com.jaldabex.xuetianxia.ui.user.view.ChargeActivity;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的余额
 */
public class MyBalanceActivity extends BaseFragmentActivity {
    //余额
    private TTfTextView tvPriceNum;
    //列表
    private SlidingTabLayout tlRecord;
    private ViewPager vpBalance;
    private TTfTextView tv_submit;
    /**
     * The order here fixes the tab order, and the length sets how many fragments initData builds.
     */
    private String titles[] = {"交易流水", "充值记录"};
    private List<Fragment> fragments;
    private ViewPagerFragmentAdapter fragmentAdapter;
    //0为交易流水 1为充值记录
    private int mFlag;
    private Fragment cFragment;
    private TTfTextView include_tv_next;
    private TTfTextView tv_tip;
    private TTfTextView tv_study_price;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_balance);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("我的余额");
        tvPriceNum = (TTfTextView) findViewById(R.id.tv_price_num);
        tlRecord = (SlidingTabLayout) findViewById(R.id.tl_record);
        vpBalance = (ViewPager) findViewById(R.id.vp_balance);
        tv_submit = (TTfTextView) findViewById(R.id.tv_submit);
        tv_submit.setVisibility(View.GONE);
        include_tv_next = (TTfTextView) findViewById(R.id.include_tv_next);
        tv_tip = (TTfTextView) findViewById(R.id.tv_tip);
        tv_study_price = (TTfTextView) findViewById(R.id.tv_study_price);
        //默认设置
        tvPriceNum.setText("总额： ￥ "+Session.getFloat("account_remain"));
        tv_study_price.setText("("+Session.getFloat("account_remain")+"学币)");
    }

    private void initData() {
        // With no "flag" extra this is 0, so the screen opens on the first tab.
        mFlag = getIntent().getIntExtra("flag", 0);
        tv_tip.setVisibility(View.GONE);
        tv_study_price.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Only the second argument differs between the tabs: false for index 0, true for index
            // 1.
            if (i == 0) {
                cFragment = TradeRecordTab.newInstance(i, false);
            } else {
                cFragment = TradeRecordTab.newInstance(i, true);
            }
            // setArguments replaces any bundle that newInstance may have attached, so each
            // fragment sees "flag" equal to its own position, 0 or 1.
            Bundle bundle = new Bundle();
            bundle.putInt("flag", i);
            cFragment.setArguments(bundle);
            // Inserting at i in ascending order is the same as appending, so fragments stays
            // index-aligned with titles.
            fragments.add(i, cFragment);
        }
    }

    private void initEvent() {
        include_tv_next.setText("使用规则");
        include_tv_next.setVisibility(View.VISIBLE);
        include_tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(MyBalanceActivity.this, RegisterAgreementActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });
        // With a limit of 2, both pages stay attached while the user switches between them.
        vpBalance.setOffscreenPageLimit(2);
        fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        vpBalance.setAdapter(fragmentAdapter);
        // The pager is moved to mFlag before the strip is attached at setViewPager, and
        // setCurrentTab(mFlag) afterwards brings the strip's highlight to the same index.
        vpBalance.setCurrentItem(mFlag);
        tlRecord.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //根据当前Item设置ViewPage
                vpBalance.setCurrentItem(position);
                // Both listeners write mFlag, so it always holds the last page chosen, whether by
                // a tap or a swipe.
                mFlag = position;
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        //SlidingTabLayout与ViewPager联动
        vpBalance.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //根据当前ViewPage设置SlidingTabLayout
                tlRecord.setCurrentTab(position);
                mFlag = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tlRecord.setViewPager(vpBalance);
        tlRecord.setCurrentTab(mFlag);
        //充值
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(MyBalanceActivity.this, ChargeActivity.class));
            }
        });
    }
}
