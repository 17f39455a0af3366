/*
 * Shows two FansOrFollowingFragment pages in a ViewPager with tabs, opening on the page picked by
 * the integer intent extra flags. onCreate sets the layout and then runs initView, initData and
 * initEvent in that order. initEvent needs both the views that initView finds and the fragments
 * that initData builds, since it attaches the fragments to the pager and the pager to the tabs.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.ui.search.control.UserSearchActivity;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表或关注列表
 */
public class FansOrFollowingActivity extends BaseFragmentActivity {

    /**
     * Tab titles; their count sets how many fragments initData creates, one per title.
     */
    private String[] titles = new String[]{"关注", "粉丝"};
    private List<Fragment> fragments;

    private RelativeLayout title;
    private IconFontTextView ifBack;

    private IconFontTextView ifSearch;
    private TabLayout tabLayout;
    private ViewPager vpNoteAndQes;
    private ViewPagerFragmentAdapter fragmentAdapter;

    private Fragment cFragment;

    //关注列表
    private final int FANS = 1;
    //粉丝列表
    private final int FOLLOWING = 2;

    private int flags;
    private int section_id;
    private int record_time;
    private int course_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_question_list);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        ifBack = (IconFontTextView) findViewById(R.id.if_back);
        title = (RelativeLayout) findViewById(R.id.title);
        ifBack = (IconFontTextView) findViewById(R.id.if_back);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        vpNoteAndQes = (ViewPager) findViewById(R.id.vp_note_and_qes);
        ifSearch = (IconFontTextView) findViewById(R.id.if_search);
        ifSearch.setVisibility(View.GONE);
    }

    private void initData() {

        // Defaults to 0 when the extra is missing; 0 matches no position in the loop below and
        // selects the first page in initEvent.
        flags = getIntent().getIntExtra("flags", 0);
        fragments = new ArrayList<>();

        // Positions start at 1 because i is the list type the fragment reads as position; index i
        // - 1 puts position 1 first and position 2 second.
        for (int i = 1; i <= titles.length; i++) {
            if (i == flags) {
                cFragment = FansOrFollowingFragment.newInstance(i, true);
            } else {
                cFragment = FansOrFollowingFragment.newInstance(i, false);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            // setArguments replaces the bundle that newInstance attached, so the fragment's
            // arguments hold only position.
            cFragment.setArguments(bundle);
            fragments.add(i - 1, cFragment);
        }
    }

    private void initEvent() {
        ifBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ifSearch.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(FansOrFollowingActivity.this, UserSearchActivity.class);
                startActivity(intent);
            }
        });

        // With two pages, a limit of 2 keeps both fragments in the pager while the user swipes
        // between them.
        vpNoteAndQes.setOffscreenPageLimit(2);
        fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);
        vpNoteAndQes.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(vpNoteAndQes);
        TabLayout.TabLayoutOnPageChangeListener mTabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        vpNoteAndQes.addOnPageChangeListener(mTabLayoutOnPageChangeListener);
        // flags 1 opens page index 1, the second tab, which holds the fragment with position 2;
        // any other value opens index 0.
        if (flags == 1) {
            vpNoteAndQes.setCurrentItem(1);
        } else {
            vpNoteAndQes.setCurrentItem(0);
        }
    }
}
