// Stand-in for the Easemob (Hyphenate) chat SDK's EMGroupManager: there is no chat server here, so no groups to load.
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
