// Stand-in for the Easemob (Hyphenate) chat SDK's EMChatManager: there is no chat server here, so no stored
// conversations to load.
package com.hyphenate.chat;

public class EMChatManager {

    EMChatManager() {
    }

    public void loadAllConversations() {
    }
}
