package com.jaldabex.xuetianxia.ChatUI.widget;

/**
 * The chat UI's message list. The app shows its chat rows in lists of its own; what it takes from
 * here is the listener its rows report avatar taps to.
 */
public class EaseChatMessageList {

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
