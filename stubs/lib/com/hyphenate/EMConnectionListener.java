// Stand-in for the Easemob (Hyphenate) chat SDK's EMConnectionListener: connection state changes.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}
