/*
 * Marks a chat user as a robot; it adds nothing beyond EaseUser.
 */
package com.jaldabex.xuetianxia.ChatUI.domain;

public class RobotUser extends EaseUser {

	public RobotUser(String userName) {
		super(userName);
	}
}
