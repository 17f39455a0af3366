/*
 * Shows the income screen on the shared layout_my_balance layout. The header shows the
 * withdrawable amount from Session income_remain, and below it are two TradeRecordTab pages:
 * income details and withdrawal records. The tab titles embed Session totals. initData builds the
 * fragments and initEvent wires them to the ViewPager and the SlidingTabLayout, which then keep
 * each other and mFlag in step. The submit button starts WithdrawalApplyActivity for a result, and
 * when a success flag comes back, the header is refreshed from Session.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收入
 */
public class MyIncomeNewActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    //可提现金额
    private TTfTextView tvPriceNum;
    //列表
    private SlidingTabLayout tlRecord;
    private ViewPager vpBalance;
    private TTfTextView tv_submit;
    //收入明细  提现记录
    private String titles[] = {
            "收入明细" + "\n(" + Session.getFloat("income_total") + ")",
            "提现记录" + "\n(" + Session.getFloat("withdraw_total_amount") + ")"};
    private List<Fragment> fragments;
    private ViewPagerFragmentAdapter fragmentAdapter;
    //0为收入明细 1为提现记录
    private int mFlag;
    private Fragment cFragment;
    private IconFontTextView include_iv_next;
    private TTfTextView tv_tip;
    private TTfTextView tv_study_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_balance);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("我的收入");
        tvPriceNum = (TTfTextView) findViewById(R.id.tv_price_num);
        tlRecord = (SlidingTabLayout) findViewById(R.id.tl_record);
        vpBalance = (ViewPager) findViewById(R.id.vp_balance);
        tv_submit = (TTfTextView) findViewById(R.id.tv_submit);
        tv_tip = (TTfTextView) findViewById(R.id.tv_tip);
        tv_study_price = (TTfTextView) findViewById(R.id.tv_study_price);
        include_iv_next = (IconFontTextView) findViewById(R.id.include_iv_next);
        tv_submit.setText("立即提现");
        //默认设置
        tvPriceNum.setText("可提现金额： ￥ " + Session.getFloat("income_remain"));
        tv_study_price.setText("(" + Session.getFloat("account_remain") + "学币)");
    }

    private void initData() {
        mFlag = getIntent().getIntExtra("flag", 0);
        // Visibility is decided once, from the starting tab. Switching tabs later changes mFlag
        // but not these two views.
        tv_tip.setVisibility(mFlag == 0 ? View.VISIBLE : View.GONE);
        tv_study_price.setVisibility(mFlag == 0 ? View.GONE : View.VISIBLE);
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // The second argument is true only for tab 1, the reverse of the balance screen's
            // pattern.
            if (i == 1) {
                cFragment = TradeRecordTab.newInstance(i, true);
            } else {
                cFragment = TradeRecordTab.newInstance(i, false);
            }
            Bundle bundle = new Bundle();
            // Stores i + 2, so these fragments get flags 2 and 3, distinct from the 0 and 1 that
            // the balance screen passes to the same fragment class.
            bundle.putInt("flag", i + 2);
            cFragment.setArguments(bundle);
            fragments.add(i, cFragment);
        }
    }

    private void initEvent() {
        vpBalance.setOffscreenPageLimit(2);
        fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        vpBalance.setAdapter(fragmentAdapter);
        // The pager is positioned before the strip attaches, and setCurrentTab(mFlag) afterwards
        // brings the strip's highlight into line.
        vpBalance.setCurrentItem(mFlag);
        tlRecord.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //根据当前Item设置ViewPage
                vpBalance.setCurrentItem(position);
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
                // Both listeners write mFlag, so it always holds the last page chosen.
                mFlag = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tlRecord.setViewPager(vpBalance);
        tlRecord.setCurrentTab(mFlag);
        //提现
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(new Intent(MyIncomeNewActivity.this, WithdrawalApplyActivity.class), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The header is refreshed only when a result intent exists, the request code is 1 and
        // "success" is true. A result with no data intent is ignored, and the tab titles keep
        // their old totals.
        if (data != null && requestCode == 1 && data.getBooleanExtra("success", false)) {
            tvPriceNum.setText("可提现金额： ￥ " + Session.getFloat("income_remain"));
        }
    }

    @Override
    public void onLoadMoreRequested() {

    }

}
