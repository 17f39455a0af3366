/*
 * Shows a course section's notes and questions as two tabs, each a fragment in a ViewPager. The
 * course id, section id and record time from the intent are copied into both fragments' arguments,
 * and the flags extra picks the starting tab. When a started screen returns data with request code
 * 1, the note tab is told to refresh its notes.
 */
package com.jaldabex.xuetianxia.ui.course.view;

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
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于笔记和问答页面的两个子页面
 */

public class NoteQuestionListActivity extends BaseFragmentActivity {


    private IconFontTextView ifBack;

    private RelativeLayout title;
    private TabLayout tabLayout;
    private ViewPager vpNoteAndQes;
    private int flags;
    private String[] titles = {"笔记", "问答"};
    private List<Fragment> fragments;
    private ViewPagerFragmentAdapter fragmentAdapter;
    private Fragment cFragment;
    private final int SECTION_NOTE = 5;//查看笔记列表
    private final int SECTION_QES = 6;//查看问答列表
    private int course_id;
    private int section_id;
    private long record_time;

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
    }


    private void initData() {
        // A value of 5 opens the notes tab; any other value, including the default 0, opens the
        // questions tab.
        flags = getIntent().getIntExtra("flags", 0);
        course_id = getIntent().getIntExtra("course_id", 0);
        section_id = getIntent().getIntExtra("section_id", 0);
        // record_time falls back to 8 when the extra is absent.
        record_time = getIntent().getLongExtra("record_time", 8);
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Index 1 becomes the question fragment and index 0 the note fragment;
            // onActivityResult casts index 0 on that basis.
            if (i == 1) {
                cFragment = CourseDetailQesFragment.newInstance(i, true);
            } else {
                cFragment = CourseDetailNoteFragment.newInstance(i, false);
            }
            // Each fragment gets its own Bundle holding its tab position plus the shared course
            // and section values.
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
        ifBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        vpNoteAndQes.setOffscreenPageLimit(2);
        fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);
        vpNoteAndQes.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(vpNoteAndQes);//将TabLayout和ViewPager关联起来。
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        vpNoteAndQes.addOnPageChangeListener(listener);// 否则不能滑动联动


        // SECTION_QES is never compared; the else branch covers it along with every other value.
        if (flags == SECTION_NOTE) {
            vpNoteAndQes.setCurrentItem(0);

        } else {

            vpNoteAndQes.setCurrentItem(1);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no data Intent is ignored, even with request code 1.
        if (data != null && requestCode == 1) {

            if (fragments != null && fragments.get(0) != null) {

                ((CourseDetailNoteFragment) fragments.get(0)).refreshMyNote();
            }

        }
    }


}
