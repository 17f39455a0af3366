package com.jaldabex.xuetianxia.ui.user.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.util.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's notes: the original ones (position 0) and the favourited ones (position 1). Without a
 * "user_id" extra it shows the signed-in user's.
 */
public class OtherNoteActivity extends BaseFragmentActivity {

    private String[] titles = new String[]{"原创", "收藏"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_note);
        int userId = getIntent().getIntExtra("user_id", Session.getInt("id"));
        setTitle(userId == Session.getInt("id") ? "我的笔记" : "TA的笔记");
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Fragment fragment = OtherNoteOriginFragment.newInstance(i, true);
            fragment.getArguments().putInt("position", i);
            fragment.getArguments().putInt("user_id", userId);
            fragments.add(fragment);
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments));
        tabLayout.setupWithViewPager(viewPager);
    }
}
