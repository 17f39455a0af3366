/*
 * Shows a user's notes in tabs, one page per title, and serves as a base for other per-user tab
 * screens. Subclasses pass their own titles to the protected constructor and override newPage and
 * title. onCreate reads the user id and picks the title by comparing that id with the signed-in
 * id. It then builds one page per title, adds the position and user id to each page's arguments,
 * and binds the pages to a ViewPager and TabLayout.
 */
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
 * "user_id" extra it shows the signed-in user's. Each page gets its "position" and "user_id".
 */
public class OtherNoteActivity extends BaseFragmentActivity {

    /**
     * The tab count comes from this array, so newPage must handle every index from 0 to
     * titles.length - 1.
     */
    private final String[] titles;

    public OtherNoteActivity() {
        this(new String[]{"原创", "收藏"});
    }

    protected OtherNoteActivity(String[] titles) {
        this.titles = titles;
    }

    protected Fragment newPage(int position) {
        return OtherNoteOriginFragment.newInstance(position, true);
    }

    protected String title(boolean mine) {
        return mine ? "我的笔记" : "TA的笔记";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout_with_view_pager);
        // When no "user_id" extra was sent, the default is the session id, so the title check
        // below treats the screen as the user's own.
        int userId = getIntent().getIntExtra("user_id", Session.getInt("id"));
        setTitle(title(userId == Session.getInt("id")));
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Fragment fragment = newPage(i);
            // newPage must return a fragment that already has an arguments Bundle, or this call
            // throws. The values are added to that Bundle rather than replacing it.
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
