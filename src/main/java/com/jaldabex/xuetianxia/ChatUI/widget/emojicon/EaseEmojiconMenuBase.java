/*
 * Subclasses build the panel and report taps through the protected listener: onExpressionClicked
 * with the emoji tapped, or onDeleteImageClicked for the delete key.
 */
package com.jaldabex.xuetianxia.ChatUI.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaldabex.xuetianxia.ChatUI.domain.EaseEmojicon;

/**
 * An emoji input panel: it reports the emoji tapped and the delete key.
 */
public abstract class EaseEmojiconMenuBase extends LinearLayout {

	/**
	 * Null until setEmojiconMenuListener is called; each call replaces the previous listener, so
	 * only one hears the panel.
	 */
	protected EaseEmojiconMenuListener listener;

	public EaseEmojiconMenuBase(Context context) {
		super(context);
	}

	public EaseEmojiconMenuBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EaseEmojiconMenuBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
		this.listener = listener;
	}

	public interface EaseEmojiconMenuListener {
		/**
		 * 表情被点击
		 */
		void onExpressionClicked(EaseEmojicon emojicon);

		/**
		 * 删除按钮被点击
		 */
		void onDeleteImageClicked();
	}
}
