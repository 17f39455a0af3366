/*
 * Hosts the note tabs of a course detail page: two child pages under a tab strip, the first a
 * CourseNoteNewFragment and the second a CourseNoteMyFragment. When the lazy view is created,
 * initView binds the views, initData reads course id, section id and record time from the
 * arguments and builds one child per title with those values, and initEvent wires the search
 * button, the pager adapter and tab syncing. The fragments list stays null until that lazy step
 * runs, which refreshMyNote checks before reaching the second child.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailNoteFragment extends LazyFragment {

    private TabLayout tabLayout;
    private IconFontTextView if_search;

    /**
     * Tab labels; their count sets how many child pages initData builds and the pager's offscreen
     * limit.
     */
    private String[] titles = {"最新", "我的"};
    private List<Fragment> fragments;
    private Fragment cFragment;
    private ViewPagerFragmentAdapter fragmentAdapter;
    private NoScrollViewPager vpNoteAndQes;

    private int section_id;
    private int course_id;
    private int position;
    private long record_time;

    /**
     * Stores only the lazy-load flag; position is not put into the arguments, so the ids and
     * record time that initData reads fall back to 0 unless the bundle gains them elsewhere.
     */
    public static CourseDetailNoteFragment newInstance(int position, boolean lazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        CourseDetailNoteFragment f = new CourseDetailNoteFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_course_detail_note_and_qes_viewpager);
        // Views must be bound before initEvent uses them, and initData must fill the list before
        // initEvent hands it to the adapter, hence this order.
        initView();
        initData();
        initEvent();
    }


    private void initData() {
        position = getArguments().getInt("position", 0);
        course_id = getArguments().getInt("course_id", 0);
        section_id = getArguments().getInt("section_id", 0);
        record_time = getArguments().getLong("record_time", 0);
        fragments = new ArrayList<>();
        // Index 0 gets the latest-notes page and index 1 the user's own notes page; each child
        // receives its own index as position plus the parent's course id, section id and record
        // time, e.g. index 1 gets position 1.
        for (int i = 0; i < titles.length; i++) {
            if (i == 0) {
                cFragment = new CourseNoteNewFragment();//最新
            } else if (i == 1) {
                cFragment = new CourseNoteMyFragment();//我的
            } else {
                cFragment = new CourseNoteNewFragment();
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

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if_search = (IconFontTextView) findViewById(R.id.if_search);
        vpNoteAndQes = (NoScrollViewPager) findViewById(R.id.vp_note_and_qes);
    }


    private void initEvent() {
        if_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NoteAndQesSearchActivity.class);
                intent.putExtra("search_type","note");
                startActivity(intent);
            }
        });

        // With a limit equal to the title count (2), every child page stays attached, so its state
        // survives tab switches.
        vpNoteAndQes.setOffscreenPageLimit(titles.length);
        fragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), titles, fragments);
        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);//给Tabs设置适配器
        vpNoteAndQes.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(vpNoteAndQes);//将TabLayout和ViewPager关联起来。
        // Tapping a tab moves the pager, and the page-change listener added below moves the tab
        // indicator when the page changes.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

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
        // Results reaching this fragment are passed to every non-null child fragment it currently
        // manages, so the child that started the request can handle it.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Index 1 is the CourseNoteMyFragment created in initData; nothing happens before the lazy
     * view has built the list.
     */
    public void refreshMyNote() {
        if(fragments!=null && fragments.get(1)!=null){
            ((CourseNoteMyFragment)fragments.get(1)).refreshMyNote();
        }
    }



}
