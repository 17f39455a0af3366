package com.jaldabex.xuetianxia.ChatUI.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * The row count and the type values must change together. Adding a kind of row means raising the
 * count too, or its type falls outside the declared range.
 */
public interface EaseCustomChatRowProvider {
	
	/**
	 * get the count of custom chat row  
	 * @return
	 */
	public int getCustomChatRowTypeCount();

	/**
	 * get custom chat row type according to the given message
	 * the type value should be from 0(include) to the value you specified(exclude)
	 * make sure different type has unique type value 
	 * @param message
	 */
	public int getCustomChatRowType(EMMessage message);
	
	/**
	 * get custom chat row view
	 * @param message
	 * @param position
	 * @param adapter
	 * @return
	 */
	public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
	
}
