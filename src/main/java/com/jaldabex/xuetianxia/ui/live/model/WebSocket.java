/*
 * Wraps a socket.io client for live-room chat. An init method builds the shared static socket
 * against Config.URL_CHAT on path /websocket, with either a token or a visitor query, and then a
 * background thread registers listeners and connects. Incoming "message" and "message_prompt"
 * events are passed as strings to the chat and system listeners given to the constructor. Join,
 * leave and the two send methods emit JSON with acks. The socket and the join flag are static and
 * shared by all instances, while the receive listeners come from the instance whose init ran, so
 * an init must come before any join, send, leave or disconnect.
 */
package com.jaldabex.xuetianxia.ui.live.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.T;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天
 */

public class WebSocket {
    public Context mContext;
    private WebSocketChatMsgReceiveListener webSocketChatMsgReceiveListener;
    private WebSocketSystemMsgReceiveListener webSocketSystemMsgReceiveListener;

    /**
     * Both listeners are only stored here; runnable registers this instance's forwarding
     * listeners, and a null listener fails only when its event arrives.
     */
    public WebSocket(WebSocketChatMsgReceiveListener webSocketreceiveListener, WebSocketSystemMsgReceiveListener webSocketSystemMsgReceiveListener) {
        this.webSocketChatMsgReceiveListener = webSocketreceiveListener;
        this.webSocketSystemMsgReceiveListener = webSocketSystemMsgReceiveListener;
    }

    public static boolean is_login = true;
    /**
     * Each initWebSocket call replaces this socket. The token init first disconnects the previous
     * one; the visitor init does not. It stays null until the first init, so the static leave and
     * disconnect calls need an init to have run first.
     */
    public static Socket mSocket;
    public static Socket mSocket2;

    /**
     * Written only by joinRoomAck and by a JSON failure in joinChatRoom. It keeps its last value
     * across rooms and re-inits, so false can also mean that no ack has arrived yet.
     */
    public static Boolean isJoinRoomSuccess = false;

    /**
     * 有token初始化
     */
    public  void initWebSocket(String token) {
        AppLog.i("---------------有token初始化-------------");
        IO.Options opts = new IO.Options();
        // The token goes in the handshake query string; path /websocket replaces the socket.io
        // default path.
        opts.query = "token=" + token;
        opts.path = "/websocket";
        try {
            // off() strips every listener from the old socket before it disconnects, so late
            // events from it can no longer reach this instance's callbacks.
            if (mSocket != null) {
                mSocket.off();
                mSocket.disconnect();
            }
            mSocket = IO.socket(Config.URL_CHAT, opts);
            // Listener setup and connect run on a new thread; the library then opens the
            // connection in the background.
            new Thread(runnable).start();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 无token初始化
     */
    public  void initWebSocket() {
        AppLog.i("---------------无token初始化-------------");
        IO.Options opts = new IO.Options();
        opts.query = "visitor=true";
        opts.path = "/websocket";
        try {
            mSocket = IO.socket(Config.URL_CHAT, opts);
            new Thread(runnable).start();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the static mSocket when the thread runs, not when it was started, so if another init
     * reassigns it in between, these listeners attach to the newer socket. connect_timeout shares
     * onConnectError, so both are logged alike.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {

            mSocket.on("connect", connect);

            // The emitter keeps both "error" listeners registered below, so each error event is
            // logged once by onError and again by onCustomErrorListener.
            mSocket.on("error", onError);

            mSocket.on("disconnect", onDisconnect);
            /**
             * ---Socketio 内置监听事件---
             * 连接异常
             */
            mSocket.on("connect_error", onConnectError);

            /**
             * ---Socketio 内置监听事件---
             * 连接超时
             */
            mSocket.on("connect_timeout", onConnectError);

            /**
             * ---Socketio 内置监听事件---
             * 重连失败
             */
            mSocket.on("reconnect_failed", onReconnectFailed);

            /**
             * ---Socketio 内置监听事件---
             * 重连错误
             */
            mSocket.on("reconnect_error", onReconnectError);

            /**
             * ---自定义监听事件---
             * 登陆
             */
            mSocket.on("login", onLoginListener);
            /**
             * ---自定义监听事件---
             * 自定义异常
             */
            mSocket.on("error", onCustomErrorListener);

            /**
             * ---自定义监听事件---
             * 系统消息
             */
            mSocket.on("message_prompt", onSystemMessgaeReceivedListener);

            /**
             * ---自定义监听事件---
             * 聊天消息
             */
            mSocket.on("message", onMessgaeReceivedListener);
            // Comes after every on() call, so all listeners are in place before the first event
            // can be delivered.
            mSocket.connect();
        }
    };

    //---Socketio 内置监听事件---连接
    public  static Emitter.Listener connect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AppLog.i("Socket.IO", "【Socket.IO内置监听】---connect监听Callback");
        }
    };

    //---Socketio 内置监听事件---异常
    public static Emitter.Listener onError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AppLog.i("Socket.IO", "【Socket.IO内置监听】---onError监听Callback" + args[0].toString());
        }
    };

    //---Socketio 内置监听事件---失去连接
    public static Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AppLog.i("Socket.IO", "【Socket.IO内置监听】---onDisconnect监听Callback:" + args[0].toString());
        }
    };

    //---Socketio 内置监听事件---连接异常
    public static Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Object objects = args[0];
            AppLog.i("Socket.IO", "【Socket.IO内置监听】---onConnectError监听Callback:" + objects.toString());
        }
    };

    //---Socketio 内置监听事件---重连失败
    public static Emitter.Listener onReconnectFailed = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // This is the only built-in event that goes beyond logging. The callback runs on the
            // socket's own thread, so the work is handed to mThirdHandler on the main looper.
            mThirdHandler.sendEmptyMessage(0);
        }
    };

    //---Socketio 内置监听事件---重连错误
    public  static Emitter.Listener onReconnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AppLog.i("Socket.IO", "【Socket.IO内置监听】---onReconnectError监听Callback:" + args[0].toString());
        }
    };

    //---Socketio 内置监听事件---重连失败
    static Handler mThirdHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            T.s("聊天室断开连接,请重新登录!");
        }
    };

    //---Socketio 自定义事件---登陆监听事件
    public  static Emitter.Listener onLoginListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AppLog.i("Socket.IO", "【自定义监听】---onLogin监听Callback" + args[0].toString());
        }
    };

    //---Socketio 自定义事件---自定义异常
    public  static Emitter.Listener onCustomErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            AppLog.i("Socket.IO", "【自定义监听】---onCustomError监听Callback" + args[0].toString());
        }
    };


    //---Socketio 自定义事件---系统消息
    public Emitter.Listener onSystemMessgaeReceivedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AppLog.i("Socket.IO", "【自定义监听】---onSystemMessgaeReceived监听Callback" + args[0].toString());
            // Only args[0] is forwarded, as a string, and on the socket's event thread, so the
            // receiver has to switch to the main thread before touching views.
            webSocketSystemMsgReceiveListener.receiveSystemMsgCallBack(args[0].toString());
        }
    };

    //---Socketio 自定义事件---加入房间Callback
    public  static Ack joinRoomAck = new Ack() {
        @Override
        public void call(Object... args) {
            AppLog.i("Socket.IO", "【加入房间】---joinRoomAck加入房间Callback" + args[0].toString());
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(args[0].toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A reply of {"code":1} sets true. {"code":0}, a reply with no code (optInt gives 0)
            // or an unparsable reply (jsonObject stays null) each set false.
            if (jsonObject != null && 1 == jsonObject.optInt("code")) {
                isJoinRoomSuccess = true;
            } else {
                isJoinRoomSuccess = false;
            }
        }
    };

    //---Socketio 自定义事件---离开房间Callback
    public static Ack leaveRoomAck = new Ack() {
        @Override
        public void call(Object... args) {
            AppLog.i("Socket.IO", "【离开房间】---leaveRoomAck离开房间Callback" + args[0].toString());
        }
    };

    //---Socketio 自定义事件---聊天消息
    public Emitter.Listener onMessgaeReceivedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AppLog.i("Socket.IO", "【自定义监听】---onMessgaeReceivedListener监听Callback" + args[0].toString());
            // Every chat message goes to receiveTxtMsgCallBack; the image, emoji and red-packet
            // callbacks of the interface are not called from this class.
            webSocketChatMsgReceiveListener.receiveTxtMsgCallBack(args[0].toString());
        }
    };

    //---Socketio 自定义事件---发送消息Callback
    public Ack sendMessageAck = new Ack() {
        @Override
        public void call(Object... args) {
            AppLog.i("--------ACK---------" + args[0].toString());
            // Goes to whichever listener the most recent send call stored, so when two sends are
            // in flight, both acks reach the later caller's listener.
            webSocketSendListener.sendTxtMsgCallBack(args[0].toString());
        }
    };
    /**
     * Overwritten by each sendMessageToPerson or sendMessageToGroup call and read only by
     * sendMessageAck.
     */
    private  WebSocketSendListener webSocketSendListener;

    /**
     * 加入房间
     *
     * @param room_id  房间号
     * @param chattype 聊天类型
     */
    public void joinChatRoom(String room_id, String chattype) {
        AppLog.i("Socket.IO", "即将进入房间");
        try {
            JSONObject obj = new JSONObject();
            obj.put("room_id", room_id);
            obj.put("chat_type", chattype);
            // The ack, not this call, sets isJoinRoomSuccess. emit returns before the server
            // answers, so reading the flag right after this call shows its previous value.
            mSocket.emit("join_room", obj, joinRoomAck);
        } catch (JSONException e) {
            isJoinRoomSuccess = false;
            e.printStackTrace();
        }
    }

    /**
     * Builds {to, msg, chat_type, msg_type, ext}. ext holds weichat (the send time under key
     * "data", user_id, and the sender's name and gravatar), target_id and target_user; both to and
     * target_id carry receiveId.
     */
    public void sendMessageToPerson(String sendName, String sendGravatar, int senderId, String ReceiveName, String targetGravatar, String receiveId, String msg, String chattype, String msg_type, WebSocketSendListener listener) {
        AppLog.i("WebsocketUtils-----------sendTxtMessage");
        this.webSocketSendListener = listener;
        try {

            JSONObject jsonObject_user = new JSONObject();
            jsonObject_user.put("name", sendName);
            jsonObject_user.put("gravatar", sendGravatar);
            JSONObject jsonObject_weichat = new JSONObject();
            // A new formatter per call, using the device's default time zone and locale, so the
            // time is local rather than UTC.
            jsonObject_weichat.put("data", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            jsonObject_weichat.put("user_id", senderId);
            jsonObject_weichat.put("user", jsonObject_user);
            JSONObject jsonObject_target_user = new JSONObject();
            jsonObject_target_user.put("gravatar", targetGravatar);
            jsonObject_target_user.put("name", ReceiveName);
            JSONObject jsonObject_ext = new JSONObject();
            jsonObject_ext.put("weichat", jsonObject_weichat);
            jsonObject_ext.put("target_id", receiveId);
            jsonObject_ext.put("target_user", jsonObject_target_user);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("to", receiveId);
            jsonObject.put("msg", msg);
            jsonObject.put("chat_type", chattype);
            jsonObject.put("msg_type", msg_type);
            jsonObject.put("ext", jsonObject_ext);
            mSocket.emit("message", jsonObject, sendMessageAck);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as sendMessageToPerson, but addressed to roomId in both to and target_id, with
     * no target_user.
     */
    public void sendMessageToGroup(String sendName, String sendGravatar, int senderId, String roomId,String msg, String chattype, String msg_type,WebSocketSendListener listener) {
        AppLog.i("WebsocketUtils-----------sendTxtMessage");
        this.webSocketSendListener = listener;
        try {
            JSONObject jsonObject_user = new JSONObject();
            jsonObject_user.put("name", sendName);
            jsonObject_user.put("gravatar", sendGravatar);
            JSONObject jsonObject_weichat = new JSONObject();
            jsonObject_weichat.put("data", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            jsonObject_weichat.put("user_id", senderId);
            jsonObject_weichat.put("user", jsonObject_user);
            JSONObject jsonObject_ext = new JSONObject();
            jsonObject_ext.put("weichat", jsonObject_weichat);
            jsonObject_ext.put("target_id", roomId);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("to", roomId);
            jsonObject.put("msg", msg);
            jsonObject.put("chat_type", chattype);
            jsonObject.put("msg_type", msg_type);
            jsonObject.put("ext", jsonObject_ext);
            mSocket.emit("message", jsonObject, sendMessageAck);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 离开房间
     *
     * @param room_id  房间号
     * @param chattype 聊天类型
     */
    public static void leaveChatRoom(int room_id, String chattype) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("leave_room", room_id);
            obj.put("chat_type", chattype);
            mSocket.emit("leave_room", obj, leaveRoomAck);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the token init, listeners are not removed here, so the socket keeps them after
     * disconnecting.
     */
    public static void disConnect() {
        mSocket.disconnect();
    }
}
