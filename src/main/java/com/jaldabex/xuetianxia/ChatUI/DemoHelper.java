package com.jaldabex.xuetianxia.ChatUI;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.jaldabex.xuetianxia.ChatUI.controller.EaseUI;
import com.jaldabex.xuetianxia.ChatUI.db.DemoDBManager;
import com.jaldabex.xuetianxia.ChatUI.domain.EaseUser;

import org.json.JSONObject;

/**
 * Joins the chat UI to the app: it answers the UI's questions about chat users from what the
 * messages carry, and remembers each sender in DemoDBManager.
 */
public class DemoHelper {

	private static DemoHelper instance = null;

	private DemoHelper() {
	}

	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * Runs once the user has agreed to the privacy terms. From here on the chat UI's profile
	 * provider (EaseUI) looks users up among those remembered.
	 */
	public void init(Context context) {
		EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String username) {
				return username == null ? null : DemoDBManager.getInstance().getContact(username);
			}
		});
	}

	/**
	 * The sender of a message. Its "weichat" attribute carries user{name, gravatar}, which become
	 * the nickname and avatar and are remembered under the sender's id. A message without it gives
	 * the sender as last remembered, or null.
	 */
	public EaseUser fetchUserInfo(EMMessage message) {
		String username = message.getFrom();
		try {
			JSONObject weichat = message.getJSONObjectAttribute("weichat");
			JSONObject user = weichat.optJSONObject("user");
			if (user != null) {
				EaseUser easeUser = new EaseUser(username);
				easeUser.setNick(user.optString("name", null));
				easeUser.setAvatar(user.optString("gravatar", null));
				if (username != null) {
					DemoDBManager.getInstance().saveContact(easeUser);
				}
				return easeUser;
			}
		} catch (HyphenateException e) {
			// no user in the message: fall back to the one remembered
		}
		if (username == null) {
			return null;
		}
		return DemoDBManager.getInstance().getContact(username);
	}
}
