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
 * A user's Q&A: the questions asked (position 0), the answers given (1) and the favourited
 * questions (2). Without a "user_id" extra it shows the signed-in user's.
 */
public class OtherQesActivity extends BaseFragmentActivity {

    private String[] titles = new String[]{"提问", "回答", "收藏"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_qes);
        int userId = getIntent().getIntExtra("user_id", Session.getInt("id"));
        setTitle(userId == Session.getInt("id") ? "我的问答" : "TA的问答");
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Fragment fragment = OtherQesFragment.newInstance(i, true);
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
