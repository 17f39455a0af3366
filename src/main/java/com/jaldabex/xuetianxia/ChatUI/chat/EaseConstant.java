/*
 * Holds shared constants for the chat UI. These are integer codes for single, group and chat-room
 * conversations, the intent extra keys that carry a chat type and user id, and the attribute keys
 * read from or written to message extensions.
 */
package com.jaldabex.xuetianxia.ChatUI.chat;

/**
 * 环信使用常量
 */
public class EaseConstant {

	//聊天类型：单聊
	public static final int CHATTYPE_SINGLE = 1;
	//聊天类型：群聊
	public static final int CHATTYPE_GROUP = 2;
	//聊天类型：聊天室
	public static final int CHATTYPE_CHATROOM = 3;

	/*intent extra*/
	public static final String EXTRA_CHAT_TYPE = "chatType";
	public static final String EXTRA_USER_ID = "userId";

	/*message attributes*/
	public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";
	public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
	public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
}
