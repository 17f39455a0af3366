package com.jaldabex.xuetianxia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Pages through fragments with a tab title each; title i names fragment i. The fragment list is
 * the caller's, so fragments it adds show after notifyDataSetChanged.
 */
public class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public ViewPagerFragmentAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        this(fm, Arrays.asList(titles), fragments);
    }

    public ViewPagerFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * A page without a title gets none.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }
}
