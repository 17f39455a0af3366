/*
 * Hosts the question tabs of a course detail page: three child pages, all CourseQesNewFragment
 * instances told apart only by the position argument 0, 1 or 2. On lazy view creation it binds the
 * views and resizes the tab strip, builds the children from the course id, section id and record
 * time in its arguments, then wires a search button that opens question search, the pager adapter
 * and two-way tab and page syncing. It also forwards activity results to its child fragments.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailQesFragment extends LazyFragment {

    private TabLayout tabLayout;
    private IconFontTextView if_search;

    /**
     * Three labels, so three child pages and an offscreen limit of 3.
     */
    private String[] titles = {"最新","热门", "等待回答"};
    private List<Fragment> fragments;
    private Fragment cFragment;
    private ViewPagerFragmentAdapter fragmentAdapter;
    private NoScrollViewPager vpNoteAndQes;

    private int section_id;
    private int course_id;
    private long record_time;

    /**
     * Stores only the lazy-load flag; position is not put into the arguments, so the ids and
     * record time that initData reads fall back to 0 unless the bundle gains them elsewhere.
     */
    public static CourseDetailQesFragment newInstance(int position, boolean lazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        CourseDetailQesFragment f = new CourseDetailQesFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Shares the note tabs' layout, so the same tab_layout, if_search and vp_note_and_qes ids
        // are looked up.
        setContentView(R.layout.layout_course_detail_note_and_qes_viewpager);
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if_search = (IconFontTextView) findViewById(R.id.if_search);
        vpNoteAndQes = (NoScrollViewPager) findViewById(R.id.vp_note_and_qes);
        //设置tabLayout的权重
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // A width of 0 with weight 3 lets a LinearLayout parent size the tab strip by weight
        // against its siblings rather than by its own content.
        params.weight = 3;
        tabLayout.setLayoutParams(params);
    }

    private void initData() {
        course_id = getArguments().getInt("course_id", 0);
        section_id = getArguments().getInt("section_id", 0);
        record_time = getArguments().getLong("record_time", 0);
        fragments = new ArrayList<>();
        // Every branch creates the same type, so the children can differ only through the position
        // stored in each bundle, e.g. the third tab gets position 2.
        for (int i = 0; i < titles.length; i++) {
            if (i == 0) {
                cFragment = new CourseQesNewFragment();
            } else if (i == 1) {
                cFragment = new CourseQesNewFragment();
            } else {
                cFragment = new CourseQesNewFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putInt("course_id", course_id);
            bundle.putInt("section_id", section_id);
            bundle.putLong("record_time", record_time);
            cFragment.setArguments(bundle);
            fragments.add(i, cFragment);
        }

    }

    private void initEvent() {
        if_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NoteAndQesSearchActivity.class);
                // Opens the shared search screen in question mode, where the note tabs pass
                // "note".
                intent.putExtra("search_type", "question");
                startActivity(intent);
            }
        });

        // With a limit equal to the title count (3), every child page stays attached across tab
        // switches.
        vpNoteAndQes.setOffscreenPageLimit(titles.length);
        fragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), titles, fragments);
        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);//给Tabs设置适配器
        vpNoteAndQes.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(vpNoteAndQes);//将TabLayout和ViewPager关联起来。
        // Tapping a tab moves the pager, and the page-change listener added below moves the tab
        // indicator on page changes.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vpNoteAndQes.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        final TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        vpNoteAndQes.addOnPageChangeListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reaching this fragment are passed to every non-null child fragment it manages,
        // so the child that started the request can handle it.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

}
