package com.jaldabex.xuetianxia.ChatUI.widget.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under a pager, one a page; the dot of the page shown is darker.
 */
public class EaseEmojiconIndicatorView extends LinearLayout {

	private static final int COLOR_SELECTED = Color.parseColor("#666666");
	private static final int COLOR_UNSELECTED = Color.parseColor("#cccccc");

	public EaseEmojiconIndicatorView(Context context) {
		this(context, null);
	}

	public EaseEmojiconIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * One dot a page, the first selected. One page or none shows no dots.
	 */
	public void init(int count) {
		removeAllViews();
		if (count <= 1) {
			return;
		}
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, size, size / 2, size);
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			dot.setBackgroundDrawable(shape);
			addView(dot, params);
		}
		selectTo(0);
	}

	public void selectTo(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((GradientDrawable) getChildAt(i).getBackground()).setColor(i == position ? COLOR_SELECTED : COLOR_UNSELECTED);
		}
	}
}
