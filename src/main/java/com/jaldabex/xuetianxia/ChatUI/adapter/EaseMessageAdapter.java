package com.jaldabex.xuetianxia.ChatUI.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.jaldabex.xuetianxia.ChatUI.widget.EaseChatMessageList;
import com.jaldabex.xuetianxia.ChatUI.widget.chatrow.EaseChatRow;
import com.jaldabex.xuetianxia.ChatUI.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

/**
 * The rows of an EaseChatMessageList. Every row comes from the custom row provider; the list is
 * the caller's, so messages it adds show after notifyDataSetChanged.
 */
public class EaseMessageAdapter extends BaseAdapter {

	private Context context;
	private List<EMMessage> messages;
	private EaseCustomChatRowProvider customRowProvider;
	private EaseChatMessageList.MessageListItemClickListener itemClickListener;

	public EaseMessageAdapter(Context context, List<EMMessage> messages, EaseCustomChatRowProvider customRowProvider,
							  EaseChatMessageList.MessageListItemClickListener itemClickListener) {
		this.context = context;
		this.messages = messages;
		this.customRowProvider = customRowProvider;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return Math.max(1, customRowProvider.getCustomChatRowTypeCount());
	}

	@Override
	public int getItemViewType(int position) {
		return customRowProvider.getCustomChatRowType(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		if (convertView == null) {
			convertView = customRowProvider.getCustomChatRow(message, position, this);
		}
		((EaseChatRow) convertView).setUpView(message, position, itemClickListener);
		return convertView;
	}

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
