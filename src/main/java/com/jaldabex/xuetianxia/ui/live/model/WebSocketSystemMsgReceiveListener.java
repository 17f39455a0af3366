/*
 * Receives the raw string of each "message_prompt" event from WebSocket.
 */
package com.jaldabex.xuetianxia.ui.live.model;

public interface WebSocketSystemMsgReceiveListener {
    void receiveSystemMsgCallBack(String noticeType);
}
