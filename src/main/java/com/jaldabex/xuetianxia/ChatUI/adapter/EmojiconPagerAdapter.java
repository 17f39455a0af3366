package com.jaldabex.xuetianxia.ChatUI.adapter;

import android.view.View;

import com.jaldabex.xuetianxia.adapter.WelcomeAdapter;

import java.util.List;

/**
 * Pages a ViewPager through ready-made views (grids of emojis or gifts), one view a page: the
 * pager adapter of adapter.WelcomeAdapter.
 */
public class EmojiconPagerAdapter extends WelcomeAdapter {

	public EmojiconPagerAdapter(List<View> views) {
		super(views);
	}
}
