/*
 * Shows income details over 7, 30 and 90 days as three swipeable pages with a tab strip. An
 * anonymous FragmentPagerAdapter makes each tab fragment on first request and keeps it in a field.
 * The tab layout is linked to the pager after the adapter is set, so it takes its tab labels from
 * getPageTitle.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.restructure.view.CustomTabLayout;
import com.jaldabex.xuetianxia.view.IncomeDetailNinetyDayTab;
import com.jaldabex.xuetianxia.view.IncomeDetailSevenDayTab;
import com.jaldabex.xuetianxia.view.IncomeDetailThirtyDayTab;

public class IncomeDetailActivity extends BaseFragmentActivity {

    private CustomTabLayout tabs;
    private ViewPager viewPager;

    private IncomeDetailThirtyDayTab incomeDetailThirtyDayTab;
    private IncomeDetailSevenDayTab incomeDetailSevenDayTab;
    private IncomeDetailNinetyDayTab incomeDetailNinetyDayTab;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        setTitle("收入明细");

        tabs = (CustomTabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager)findViewById(R.id.viewPager);

        viewPager.setAdapter(
                new FragmentPagerAdapter(getSupportFragmentManager()) {
                    // Sets both the page count and the tab labels, so positions 0, 1 and 2 map to
                    // 7, 30 and 90 days.
                    String[] title = {"7天","30天","90天"};

                    @Override
                    public Fragment getItem(int position) {
                        // Each case builds its fragment only while the field is still null. The
                        // pager adapter keeps fragments it has made and asks for a position only
                        // when it has none yet.
                        switch (position){
                            case 0:
                                if (incomeDetailSevenDayTab == null){
                                    incomeDetailSevenDayTab = new IncomeDetailSevenDayTab();
                                    return incomeDetailSevenDayTab;
                                }
                            case 1:
                                if (incomeDetailThirtyDayTab == null){
                                    incomeDetailThirtyDayTab = new IncomeDetailThirtyDayTab();
                                    return incomeDetailThirtyDayTab;
                                }
                            case 2:
                                if (incomeDetailNinetyDayTab == null){
                                    incomeDetailNinetyDayTab = new IncomeDetailNinetyDayTab();
                                    return incomeDetailNinetyDayTab;
                                }
                        }
                        return null;
                    }

                    @Override
                    public int getCount() {
                        return title.length;
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return title[position];
                    }
                });
        // Called after setAdapter so the tabs are built from the adapter's three titles and follow
        // page swipes.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
