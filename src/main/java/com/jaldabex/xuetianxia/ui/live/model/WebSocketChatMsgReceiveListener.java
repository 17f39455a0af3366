/*
 * Receives incoming chat payloads as strings; WebSocket calls only the text callback, with the raw
 * message.
 */
package com.jaldabex.xuetianxia.ui.live.model;

public interface WebSocketChatMsgReceiveListener {
    void receiveTxtMsgCallBack(String txt);

    void receiveImgMsgCallBack(String url);

    void receiveEmojiMsgCallBack(String emojiUrl);

    void receiveRedPacketMsgCallBack(String descp);
}
