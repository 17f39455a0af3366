package com.jaldabex.xuetianxia.ChatUI.controller;

import com.jaldabex.xuetianxia.ChatUI.domain.EaseUser;

/**
 * Holds what the chat UI asks the app for: the profile of a chat user.
 */
public class EaseUI {

	private static EaseUI instance;

	/**用户属性提供者*/
	private EaseUserProfileProvider userProvider;

	private EaseUI() {
	}

	public synchronized static EaseUI getInstance() {
		if (instance == null) {
			instance = new EaseUI();
		}
		return instance;
	}

	public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
		this.userProvider = userProvider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	/**
	 * 用户属性提供者
	 */
	public interface EaseUserProfileProvider {
		/**
		 * 根据环信id返回此user的昵称和头像，没有时返回null
		 */
		EaseUser getUser(String username);
	}
}
