package com.jaldabex.xuetianxia;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alrirel.xuetianxia_1v1.bean.SocketTxtMsgReceiveBackBean;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.beans.MessageEvent;
import com.jaldabex.xuetianxia.beans.SingleChatHistory;
import com.jaldabex.xuetianxia.gen.DaoMaster;
import com.jaldabex.xuetianxia.gen.DaoSession;
import com.jaldabex.xuetianxia.ui.live.model.WebSocket;
import com.jaldabex.xuetianxia.ui.live.model.WebSocketChatMsgReceiveListener;
import com.jaldabex.xuetianxia.ui.live.model.WebSocketSystemMsgReceiveListener;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ChatConstant;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.weex.m.BaseModule;
import com.jaldabex.xuetianxia.weex.m.JumpModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's Application: holds the app-wide context, the private-chat database, the chat socket
 * and the video cache proxy. The SDKs that need the user's privacy consent are started by
 * SplashActivity once it is given.
 */
public class MainApplication extends Application {

    private static MainApplication instance;
    private static Context mContext;
    public static int screenWidth;
    public static int screenHeight;

    private static final String DB_NAME = "xuetianxia-db";

    private DaoSession daoSession;
    private WebSocket webSocket;
    private HttpProxyCacheServer proxy;

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getmContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build());
        initGreenDao();
        initWeex();
        initSocketInfo();
    }

    /** The private-chat database (tables of beans.PriMsgBean and beans.SingleChatHistory). */
    private void initGreenDao() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private void initWeex() {
        WXSDKEngine.initialize(this, new InitConfig.Builder().build());
        WXSDKEngine.registerModule("baseModule", BaseModule.class);
        WXSDKEngine.registerModule("jumpModule", JumpModule.class);
    }

    /**
     * (Re)connects the chat socket: as the signed-in user when there is a token (after a login),
     * else as a visitor, who may join rooms and read but not send.
     */
    public void initSocketInfo() {
        if (webSocket == null) {
            webSocket = new WebSocket(chatReceiver, systemReceiver);
        }
        String token = Session.getString("token");
        if (Session.getBoolean("islogin", false) && !TextUtils.isEmpty(token)) {
            webSocket.initWebSocket(token);
        } else {
            webSocket.initWebSocket();
        }
    }

    public WebSocket getSocket() {
        return webSocket;
    }

    /** Videos are played through the cache proxy, one for the whole app. */
    public static HttpProxyCacheServer getProxy(Context context) {
        MainApplication app = (MainApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    /**
     * A message of the socket's "message" event goes to the screens as a MessageEvent named after
     * its kind: a classmate joining ("join_room"), the live stream's state ("live_stream_status"),
     * a picture, a red packet, else by chat type: live-room chat ("livechat") or a private message
     * ("chat"). A private message from someone else is first stored in the chat history, where
     * the message list and the chat screen read it.
     */
    private final WebSocketChatMsgReceiveListener chatReceiver = new WebSocketChatMsgReceiveListener() {
        @Override
        public void receiveTxtMsgCallBack(String txt) {
            String name;
            try {
                JSONObject msg = new JSONObject(txt);
                JSONObject payload = msg.optJSONObject("payload");
                String msgType = payload == null ? "" : payload.optString("msg_type");
                if ("l.sys.join".equals(msgType)) {
                    name = "join_room";
                } else if ("l.status.update".equals(msgType)) {
                    name = "live_stream_status";
                } else if ("img".equals(msgType)) {
                    name = "img";
                } else if ("redpacket".equals(msgType)) {
                    name = "redpacket";
                } else {
                    name = msg.optString("chat_type");
                }
            } catch (Exception e) {
                AppLog.e("Socket.IO", "unreadable message " + txt);
                return;
            }
            if (ChatConstant.CHAT_TYPE_CHAT.equals(name)) {
                storeReceivedChat(txt);
            }
            EventBus.getDefault().post(new MessageEvent(name, txt));
        }

        @Override
        public void receiveImgMsgCallBack(String url) {
        }

        @Override
        public void receiveEmojiMsgCallBack(String emojiUrl) {
        }

        @Override
        public void receiveRedPacketMsgCallBack(String descp) {
        }
    };

    /** The socket's "message_prompt" notices go to the message screens as "systemMsg". */
    private final WebSocketSystemMsgReceiveListener systemReceiver = new WebSocketSystemMsgReceiveListener() {
        @Override
        public void receiveSystemMsgCallBack(String noticeType) {
            EventBus.getDefault().post(new MessageEvent("systemMsg", noticeType));
        }
    };

    private void storeReceivedChat(String txt) {
        SocketTxtMsgReceiveBackBean bean = (SocketTxtMsgReceiveBackBean) JSONUtil.jsonStrToObject(txt,
                new TypeToken<SocketTxtMsgReceiveBackBean>() {
                }.getType());
        SocketTxtMsgReceiveBackBean.Payload.Ext ext = bean.getPayload().getExt();
        int sendId = ext.getWeichat().getUser_id();
        if (sendId == Session.getInt("id")) {
            return;
        }
        SingleChatHistory row = new SingleChatHistory();
        row.setMsgPosition((int) daoSession.getSingleChatHistoryDao().count());
        row.setSendType(ChatConstant.SEND_TYPE_RECEIVE);
        row.setMsgType("txt".equals(bean.getPayload().getMsg_type()) ? ChatConstant.MSG_TYPE_TXT : -1);
        row.setSendTime(bean.getSend_at());
        row.setSendId(sendId);
        row.setSendName(ext.getWeichat().getUser().getName());
        row.setSendGravatar(ext.getWeichat().getUser().getGravatar());
        row.setTargetId(ext.getTarget_id());
        row.setMessage(bean.getPayload().getMsg());
        row.setExtraInfo("");
        daoSession.insert(row);
    }
}
