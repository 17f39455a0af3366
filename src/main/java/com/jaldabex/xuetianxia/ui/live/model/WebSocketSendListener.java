/*
 * Receives server acks for sent messages; WebSocket passes each raw ack to the text callback.
 */
package com.jaldabex.xuetianxia.ui.live.model;

public interface WebSocketSendListener {
    void sendTxtMsgCallBack(String txt);

    void sendImgMsgCallBack(String url);

    void sendEmojiMsgCallBack(String emojiUrl);
    void sendRedPacketMsgCallBack(String descp);
}
