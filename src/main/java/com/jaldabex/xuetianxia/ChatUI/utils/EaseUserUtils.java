/*
 * Binds chat user details to views: avatars go into image views through circular Glide loads, and
 * nicknames go into text views. It handles both live SDK messages and history-chat records fetched
 * as beans. The current user is detected by comparing against values kept in Session and is shown
 * with the session's own gravatar. Other users get the avatar in their data or a default drawable.
 */
package com.jaldabex.xuetianxia.ChatUI.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.jaldabex.xuetianxia.ChatUI.DemoHelper;
import com.jaldabex.xuetianxia.ChatUI.controller.EaseUI;
import com.jaldabex.xuetianxia.ChatUI.domain.EaseUser;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.HistoryChatBean;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.Session;

import org.json.JSONObject;

public class EaseUserUtils {

	static EaseUI.EaseUserProfileProvider userProvider;
	
	static {
		// Read once when the class loads; a provider registered later is not seen, and getUserInfo
		// then returns null.
		userProvider = EaseUI.getInstance().getUserProfileProvider();
	}

	/**
	 * get EaseUser according username
	 * @param username
	 * @return
	 */
	public static EaseUser getUserInfo(String username){
		EaseUser user = null;
		if(userProvider != null){
			user = userProvider.getUser(username);
		}
		return user;
	}

	/**
	 * set user avatar
	 * @param context
	 * @param message
	 * @param imageView
	 */
	public static void setUserAvatar(Context context, EMMessage message, ImageView imageView){
		EaseUser user = DemoHelper.getInstance().fetchUserInfo(message);

		try {
			JSONObject jo = message.getJSONObjectAttribute("weichat");
			int user_id = jo.optInt("user_id");
			// The sender id comes from the message's weichat attribute; optInt yields 0 when
			// user_id is absent.
			if(user_id == Session.getInt("id")){
				GlideImgManager.loadImageCircle(context,Session.getString("gravatar"),imageView);
			}else {
				if(user != null && user.getAvatar() != null){
					try {
						// An avatar made only of digits is taken as a drawable resource id;
						// anything else, such as a path, throws NumberFormatException and is
						// loaded as an image URL in the catch.
						int avatarResId = Integer.parseInt(user.getAvatar());
						GlideImgManager.loadImageCircle(context, avatarResId, imageView);
					} catch (Exception e) {
						//not a resource id, load it as an image url
						GlideImgManager.loadImageCircle(context,user.getAvatar(),imageView);
					}
				}else{
					GlideImgManager.loadImageCircle(context, R.drawable.ease_default_avatar, imageView);
				}
			}
		} catch (HyphenateException e) {
			// If the attribute cannot be read, the default avatar is shown.
			e.printStackTrace();
			GlideImgManager.loadImageCircle(context, R.drawable.ease_default_avatar, imageView);
		}


	}

	/**
	 * set user's nickname
	 */
	public static void setUserNick(EMMessage message, TextView usernameView){
		if(usernameView != null){
				EaseUser user = DemoHelper.getInstance().fetchUserInfo(message);
				if(user != null && user.getNick() != null){
					usernameView.setText(user.getNick());
				}else{
					// Set to empty rather than left alone, so a view that showed another nick is
					// reset.
					usernameView.setText("");
				}
		}
	}

	/**
	 * set user avatar
	 */
	public static void setUserAvatar(Context context,HistoryChatBean.ResultBean message, ImageView imageView){
        // History records carry the sender inside ext.weichat.user; here the current user is
        // matched by name against the session's user value, not by id.
        HistoryChatBean.ResultBean.ExtBean.WeichatBean.UserBean user = message.getExt().getWeichat().getUser();
		if(user!=null){
			AppLog.e("haha","username:"+user.getName()+"---avatar:"+user.getGravatar());
		}
		if(user != null && user.getName() != null && user.getName().equals(Session.getString("user"))){
			GlideImgManager.loadImageCircle(context,Session.getString("gravatar"),imageView);
		}else {
			if(user != null && user.getGravatar() != null){
				try {
					Integer.parseInt(Config.URL_IMAGE + user.getGravatar());
					GlideImgManager.loadImageCircle(context, user.getGravatar(), imageView);
				} catch (Exception e) {
					GlideImgManager.loadImageCircle(context,user.getGravatar(),imageView);
				}
			}else{
				GlideImgManager.loadImageCircle(context, R.drawable.ease_default_avatar, imageView);
			}
		}

	}

	/**
	 * set user's nickname
	 */
	public static void setUserNick(HistoryChatBean.ResultBean message,TextView usernameView){
		if(usernameView != null){
			// Shows a fixed placeholder label when the sender name is missing.
			if(message != null && message.getExt().getWeichat().getUser().getName() != null){
				usernameView.setText(message.getExt().getWeichat().getUser().getName());
			}else{
				usernameView.setText("游客");
			}
		}
	}
}
