package com.jaldabex.xuetianxia.ChatUI.adapter;

import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

/**
 * The adapter of the chat UI's message list. Chat rows ask an adapter of this type whether to show
 * avatars and nicknames and which bubbles to draw; the app's own chat lists use other adapters,
 * so their rows keep what their layouts set.
 */
public abstract class EaseMessageAdapter extends BaseAdapter {

	/**
	 * Avatars show on every row.
	 */
	public boolean isShowAvatar() {
		return true;
	}

	/**
	 * Nicknames show on every row, so the speakers of a room can be told apart.
	 */
	public boolean isShowUserNick() {
		return true;
	}

	/**
	 * null: the rows keep the bubble background of their own layout.
	 */
	public Drawable getMyBubbleBg() {
		return null;
	}

	public Drawable getOtherBuddleBg() {
		return null;
	}
}
