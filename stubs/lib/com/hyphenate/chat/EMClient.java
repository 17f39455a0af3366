// Stand-in for the Easemob (Hyphenate) chat SDK's EMClient. The chat service can't be had: the signed-in user is
// kept in memory, login and logout answer on a background thread as the SDK does, and the connection listeners
// hear of a login.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMClient {

    /** The SDK's error codes for the checks made here. */
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;
    static final int USER_ALREADY_LOGIN = 200;

    private static final EMClient INSTANCE = new EMClient();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "EMClient");
        t.setDaemon(true);
        return t;
    });
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Any non-empty name and password succeed here and nothing goes to a server, unlike the SDK,
     * which authenticates the account with the chat service.
     */
    public void login(final String user, final String pwd, final EMCallBack callback) {
        worker.execute(() -> {
            if (TextUtils.isEmpty(user)) {
                callback.onError(INVALID_USER_NAME, "invalid user name");
            } else if (TextUtils.isEmpty(pwd)) {
                callback.onError(INVALID_PASSWORD, "invalid password");
            } else if (currentUser != null) {
                callback.onError(USER_ALREADY_LOGIN, "user already login: " + currentUser);
            } else {
                currentUser = user;
                callback.onSuccess();
                for (EMConnectionListener l : connectionListeners) {
                    l.onConnected();
                }
            }
        });
    }

    /**
     * unbindToken is ignored here, while the SDK uses it to decide whether to unbind the device's
     * push token.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        worker.execute(() -> {
            currentUser = null;
            callback.onSuccess();
        });
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
