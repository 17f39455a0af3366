/*
 * Shows the amount withdrawn so far above three withdrawal-record pages (all, success, fail) in a
 * ViewPager. Each page is a WithDrawRecordTab that gets its position as the "flag" argument. The
 * amount combines the Session values income_total and income_remain. Header labels and pager stay
 * in sync both ways: tapping a label jumps to its index, and a page change marks that page's label
 * selected.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.util.ArithUtils;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.view.customview.YuEView;

/**
 * 提现记录
 */
public class WithDrawRecordActivity extends BaseFragmentActivity {

    private TTfTextView tvAll, tvSuccess, tvFail;
    private ViewPager vpWithdrawal;
    private YuEView mYe_income_remain;
    private RelativeLayout rl_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_record);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mYe_income_remain = (YuEView) findViewById(R.id.tv_income_total);
        tvAll = (TTfTextView) findViewById(R.id.tv_all);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tvSuccess = (TTfTextView) findViewById(R.id.tv_success);
        tvFail = (TTfTextView) findViewById(R.id.tv_fail);
        vpWithdrawal = (ViewPager) findViewById(R.id.vp_withdrawal);
    }

    private void initData() {
        setTitle("提现记录");
        // Both Session floats are unboxed and handed to ArithUtils.sub, income_total first and
        // income_remain second.
        mYe_income_remain.setValue(ArithUtils.sub(Session.getFloat("income_total").floatValue(), Session.getFloat("income_remain").floatValue()));
        mYe_income_remain.setTextColor(Color.RED);
        mYe_income_remain.setTextSize(24);
        // YuEView is a Runnable and is started on its own thread only after its value, color and
        // size are set.
        new Thread(mYe_income_remain).start();
        initViewPager();
    }

    private void initEvent() {
        buttonClick();
    }

    // ---------------------------按钮点击------------------------------------------
    private void buttonClick() {
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false jumps straight to the page without a smooth scroll; the indices
                // match the order of the tittles array.
                vpWithdrawal.setCurrentItem(0, false);
            }
        });
        tvSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpWithdrawal.setCurrentItem(1, false);
            }
        });
        tvFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpWithdrawal.setCurrentItem(2, false);
            }
        });
    }

    // ---------------------------全部、成功、失败记录切换------------------------------------------
    private void initViewPager() {
        // Array index equals page position, so onPageSelected can look up the label to highlight
        // by position.
        final TTfTextView[] tittles = {tvAll, tvSuccess, tvFail};
        // Selected by hand because onPageSelected reacts only to later page changes, not to the
        // first page shown.
        tittles[0].setSelected(true);
        // A limit of 3 on each side keeps all three pages alive, so switching tabs does not
        // rebuild them.
        vpWithdrawal.setOffscreenPageLimit(tittles.length);
        vpWithdrawal.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        // Only page 0 is created with lazy loading off; pages 1 and 2 pass true.
                        // Each page's "flag" equals its position.
                        WithDrawRecordTab withDrawAllTab = WithDrawRecordTab.newInstance(0, false);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("flag", 0);
                        withDrawAllTab.setArguments(mBundle);
                        return withDrawAllTab;

                    case 1:
                        WithDrawRecordTab withDrawSuccessTab = WithDrawRecordTab.newInstance(1, true);
                        Bundle bundle = new Bundle();
                        bundle.putInt("flag", 1);
                        withDrawSuccessTab.setArguments(bundle);
                        return withDrawSuccessTab;
                    case 2:
                        WithDrawRecordTab withDrawFailTab = WithDrawRecordTab.newInstance(2, true);
                        Bundle bundles = new Bundle();
                        bundles.putInt("flag", 2);
                        withDrawFailTab.setArguments(bundles);
                        return withDrawFailTab;
                }
                // Not reached while getCount returns 3, since positions stay between 0 and 2.
                return null;
            }

            @Override
            public int getCount() {
                return tittles.length;
            }
        });
        vpWithdrawal.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selStatus(tittles[position], position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void selStatus(View v, int pos) {
        // All three labels are cleared first so that exactly one stays selected after v is set.
        tvAll.setSelected(false);
        tvSuccess.setSelected(false);
        tvFail.setSelected(false);
        v.setSelected(true);
    }
}
