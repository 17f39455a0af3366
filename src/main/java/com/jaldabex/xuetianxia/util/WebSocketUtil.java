/*
 * Holds one shared socket.io chat client and the listeners that track its connection.
 * initWebSocket must run first to create mSocket with the token in its query. Running runnable
 * then registers the lifecycle listeners and connects. joinChatRoom and leaveChatRoom send room
 * requests and swap the single join_room listener, while disConnect closes the socket and removes
 * the lifecycle listeners. isConnected is set by onConnect, cleared by onDisconnect and
 * disConnect, and a failed reconnect series shows a toast through a main-thread handler.
 */
package com.jaldabex.xuetianxia.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketUtil {
    /**
     * Null until initWebSocket runs; every other method dereferences it.
     */
    public static Socket mSocket;
    public static boolean isConnected;//是否连接
    /**
     * The join_room listener added most recently, kept so it can be removed before it is replaced
     * and on leave.
     */
    public static Emitter.Listener eListener;

    public static void initWebSocket(final String token) {
        try {
            // add the authentication token to the query

            IO.Options opts = new IO.Options();
            // forceNew makes a fresh manager each call instead of reusing one for the same URL.
            // After 10 failed reconnect attempts EVENT_RECONNECT_FAILED fires and reaches
            // onReconnectFailed.
            opts.forceNew = true;
            opts.reconnectionAttempts = 10;
            opts.query = "token=" + token;
            opts.path = "/websocket";

            mSocket = IO.socket("https://api.chat.example/chatroom", opts);
        } catch (URISyntaxException e) {
            // An invalid URI is rethrown unchecked, so the caller sees the failure.
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers listeners before connect so the first connect event is caught. on() appends, so
     * running this twice without disConnect registers every listener twice.
     */
    public static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            //聊天服务器各种错误的监听
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);//连接错误
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);//连接超时
            mSocket.on(Socket.EVENT_RECONNECT_FAILED, onReconnectFailed);
            mSocket.on(Socket.EVENT_RECONNECT_ERROR, onReconnectError);
            mSocket.connect();
        }
    };

    public static Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Repeated connect events log only once until a disconnect clears the flag.
            if (!isConnected) {
                if (null != args && args.length != 0) {
                    AppLog.e("haha", "连接成功:" + args[0].toString());
                } else {
                    AppLog.e("haha", "连接成功");
                }
                isConnected = true;
            }
        }
    };
    public static Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // args[0] is the disconnect reason.
            AppLog.e("haha", "失去连接:" + args[0].toString());
            isConnected = false;
        }
    };

    public static Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Object objects = args[0];
            AppLog.e("haha", "连接错误:" + objects.toString());
        }
    };

    /**
     * Bound to the main looper because socket callbacks arrive off the UI thread and the toast
     * must be shown on it.
     */
    static Handler mThirdHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            T.s("聊天室断开连接,请重新登录!");
        }
    };

    public static Emitter.Listener onReconnectFailed = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // The message carries no data; the handler only shows the toast.
            mThirdHandler.sendEmptyMessage(0);
        }
    };
    public static Emitter.Listener onReconnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Object objects = args[0];
            AppLog.e("haha", "重连错误:" + objects.toString());
        }
    };

    public static void disConnect() {
        mSocket.disconnect();
        // disconnect() only queues the close, so onDisconnect, taken off below, may not run.
        isConnected = false;
        // off() must get the same listener objects that runnable registered; once removed, a later
        // run of runnable adds them again without duplicates.
        mSocket.off(Socket.EVENT_CONNECT, onConnect);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.off(Socket.EVENT_RECONNECT_FAILED, onReconnectFailed);
        mSocket.off(Socket.EVENT_RECONNECT_ERROR, onReconnectError);
    }

    /**
     * Sends {"room_id": id} as both "join_room" and "history_message", then replaces eListener so
     * only one join_room listener logs the server's reply.
     */
    public static void joinChatRoom(final String room_id) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            obj.put("room_id", room_id);

            mSocket.emit("join_room", obj);
            //发送加入请求 并获取历史消息接口
            mSocket.emit("history_message", obj);
            if (eListener != null) {
                mSocket.off("join_room", eListener);
            }
            mSocket.on("join_room", eListener = new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    AppLog.e("haha", "加入聊天室" + args[0].toString());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing to the server; it only detaches the current join_room listener.
     */
    public static void leaveChatRoom(final String room_id) {
        mSocket.off("join_room", eListener);

    }
}
