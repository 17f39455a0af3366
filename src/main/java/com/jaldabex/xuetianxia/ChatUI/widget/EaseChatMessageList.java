package com.jaldabex.xuetianxia.ChatUI.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMMessage;
import com.jaldabex.xuetianxia.ChatUI.adapter.EaseMessageAdapter;
import com.jaldabex.xuetianxia.ChatUI.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

/**
 * A list of chat messages: a ListView whose rows are EaseChatRows from a custom row provider.
 */
public class EaseChatMessageList extends RelativeLayout {

	protected ListView listView;
	protected EaseMessageAdapter messageAdapter;

	public EaseChatMessageList(Context context) {
		this(context, null);
	}

	public EaseChatMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows the messages (the list is kept, not copied) and reports avatar taps to the listener.
	 */
	public void init(List<EMMessage> messages, EaseCustomChatRowProvider customChatRowProvider,
					 MessageListItemClickListener itemClickListener) {
		messageAdapter = new EaseMessageAdapter(getContext(), messages, customChatRowProvider, itemClickListener);
		listView.setAdapter(messageAdapter);
	}

	/**
	 * 刷新列表，并滚到最后一条
	 */
	public void refresh() {
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
			listView.setSelection(messageAdapter.getCount() - 1);
		}
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * 消息列表中的点击事件
	 */
	public interface MessageListItemClickListener {
		/**
		 * 头像点击，参数是环信id
		 */
		void onUserAvatarClick(String username);
	}
}
