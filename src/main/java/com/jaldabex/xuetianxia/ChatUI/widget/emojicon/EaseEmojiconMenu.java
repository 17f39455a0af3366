/*
 * init inflates the panel's content, has getGroupGridViews cut each group into grid pages, hands
 * all pages to one ViewPager and keeps the dot indicator in step with the page selected. Each
 * grid's EmojiconGridAdapter draws the page's emojis and then the delete cell, and the grid's
 * click handler maps a tapped position back to an emoji or the delete key and reports it to the
 * listener inherited from EaseEmojiconMenuBase. A second init call would inflate a second copy of
 * the content into this layout.
 */
package com.jaldabex.xuetianxia.ChatUI.widget.emojicon;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.ChatUI.adapter.EmojiconPagerAdapter;
import com.jaldabex.xuetianxia.ChatUI.domain.EaseEmojicon;
import com.jaldabex.xuetianxia.ChatUI.domain.EaseEmojiconGroupEntity;
import com.jaldabex.xuetianxia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情输入面板：表情分页显示，每页7列3行，每页最后一格是删除键；页下有页码圆点。
 */
public class EaseEmojiconMenu extends EaseEmojiconMenuBase {

	private static final int EMOJICON_COLUMNS = 7;
	private static final int EMOJICON_ROWS = 3;

	private ViewPager pagerView;
	private EaseEmojiconIndicatorView indicatorView;

	public EaseEmojiconMenu(Context context) {
		super(context);
	}

	public EaseEmojiconMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EaseEmojiconMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds the pages of every group, in order, one after the other.
	 */
	public void init(List<EaseEmojiconGroupEntity> groupEntities) {
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.ease_emojicon_menu_content, this);
		pagerView = (ViewPager) findViewById(R.id.pager_view);
		indicatorView = (EaseEmojiconIndicatorView) findViewById(R.id.indicator_view);

		List<View> views = new ArrayList<View>();
		// Groups are laid end to end with nothing marking where one ends: two groups of 24 emojis
		// give 4 pages and 4 dots.
		for (EaseEmojiconGroupEntity groupEntity : groupEntities) {
			views.addAll(getGroupGridViews(groupEntity));
		}
		pagerView.setAdapter(new EmojiconPagerAdapter(views));
		// The dots count the pages of all groups together; with one page or none the indicator
		// shows no dots.
		indicatorView.init(views.size());
		pagerView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicatorView.selectTo(position);
			}
		});
	}

	/**
	 * One grid a page. 21 cells a page leave room for 20 emojis and the delete key, so 24 emojis
	 * make 2 pages, the second holding 4.
	 */
	private List<View> getGroupGridViews(EaseEmojiconGroupEntity groupEntity) {
		List<EaseEmojicon> emojiconList = groupEntity.getEmojiconList();
		// 7 × 3 − 1 = 20 emojis a page, the remaining cell being the delete key.
		int itemSize = EMOJICON_COLUMNS * EMOJICON_ROWS - 1;
		int totalSize = emojiconList.size();
		// Ceiling division: 24 emojis give (24 + 19) / 20 = 2 pages, 20 give 1, and an empty group
		// gives none.
		int pageSize = (totalSize + itemSize - 1) / itemSize;
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < pageSize; i++) {
			// Page i is the view of indices i × 20 up to min((i + 1) × 20, total); for 24 emojis
			// page 1 covers 20 to 24, that is 4 emojis.
			final List<EaseEmojicon> list = emojiconList.subList(i * itemSize, Math.min((i + 1) * itemSize, totalSize));
			GridView gv = new GridView(getContext());
			gv.setNumColumns(EMOJICON_COLUMNS);
			gv.setGravity(Gravity.CENTER);
			gv.setAdapter(new EmojiconGridAdapter(list));
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Taps before setEmojiconMenuListener is called are dropped.
					if (listener == null) {
						return;
					}
					// The delete cell sits right after the page's last emoji, at position
					// list.size(); on the 4-emoji page, position 4 is delete.
					if (position == list.size()) {
						listener.onDeleteImageClicked();
					} else {
						listener.onExpressionClicked(list.get(position));
					}
				}
			});
			views.add(gv);
		}
		return views;
	}

	/**
	 * The emojis of one page, then the delete key.
	 */
	private class EmojiconGridAdapter extends BaseAdapter {

		private List<EaseEmojicon> emojicons;

		EmojiconGridAdapter(List<EaseEmojicon> emojicons) {
			this.emojicons = emojicons;
		}

		@Override
		public int getCount() {
			// One cell more than the emojis, so a page of 4 shows 5 cells and the delete key
			// follows the last emoji rather than filling the grid's final cell.
			return emojicons.size() + 1;
		}

		@Override
		public EaseEmojicon getItem(int position) {
			// The delete position has no emoji and gives null.
			return position < emojicons.size() ? emojicons.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types keep the recycled delete TextView from being handed to an emoji cell,
			// whose binding casts convertView to ImageView.
			return position < emojicons.size() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every cell is 40 dp high, converted to pixels with the screen density.
			int height = (int) (40 * getResources().getDisplayMetrics().density);
			if (getItemViewType(position) == 1) {
				if (convertView == null) {
					TextView delete = new TextView(getContext());
					delete.setText("删除");
					delete.setGravity(Gravity.CENTER);
					delete.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
					convertView = delete;
				}
				return convertView;
			}
			if (convertView == null) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				convertView = imageView;
			}
			((ImageView) convertView).setImageResource(emojicons.get(position).getIcon());
			return convertView;
		}
	}
}
