/*
 * User model for chat contacts that adds an avatar string and an initial letter to the SDK
 * contact. Identity is the username alone, so equals and hashCode treat two instances with the
 * same username as the same user.
 */
package com.jaldabex.xuetianxia.ChatUI.domain;

import com.hyphenate.chat.EMContact;

import org.json.JSONObject;

/**
 * 环信服务器登录user model
 */
public class EaseUser extends EMContact {
	
	/**头像*/
	protected String avatar;

	/**
	 * 姓名首字母
	 */
	protected String initialLetter;

	public EaseUser(String username){
		this.username = username;
	}
	/**
	 * 获取首字母
	 * @return
	 */
	public String getInitialLetter() {
		return initialLetter;
	}
	
	/**
	 * 设置首字母
	 * @param initialLetter
	 */
	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}

	/**
	 * Fields absent from the JSON become empty strings through optString, not null.
	 */
	public EaseUser(JSONObject json){
		this.avatar = json.optString("gravatar");
		this.username = json.optString("name");
	}
	
	/**
	 * 获取头像
	 * @return 头像URL
	 */
	public String getAvatar() {
		return avatar;
	}
	/**
	 * 设置头像
	 * @param avatar 头像URL
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	@Override
	public int hashCode() {
		return 17 * getUsername().hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == null){
			return false;
		}
		if(o instanceof EaseUser){
			return getUsername().equals(((EaseUser) o).getUsername());
		}
		return false;
	}
	@Override
	public String toString(){
        // Falls back to the username while no nick is set.
        return nick == null ? username : nick;
	}
}
