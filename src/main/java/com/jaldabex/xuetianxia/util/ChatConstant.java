/*
 * Codes for chat messages: direction, content kind, chat area, and system or private chat. Groups
 * reuse values, such as 1 for receive, emoji and system, so a code has meaning only beside the
 * field it is read from.
 */
package com.jaldabex.xuetianxia.util;

public class ChatConstant {
    public static int SEND_TYPE_RECEIVE = 1;          //接收
    public static int SEND_TYPE_SEND = 2;             //发送
    public static int MSG_TYPE_TXT = 0;               //文字
    public static int MSG_TYPE_EM0JI = 1;             //表情
    public static int MSG_TYPE_IMG = 2;               //图片
    public static int MSG_TYPE_REDPACKET = 3;       //红包
    public static int MSG_TYPE_REDPACKET_RECEIVE_INFO = 4;       //领取、退款红包 提示
    public static String CHAT_TYPE_CHAT = "chat";         //普通聊天
    public static String CHAT_TYPE_LIVECHAT = "livechat";          // 直播间聊天
    public static int CHAT_SYSTEM = 1;          //系统消息
    public static int CHAT_SINGLE = 2;          //私聊
}
