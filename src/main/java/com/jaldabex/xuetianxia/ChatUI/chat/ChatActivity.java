/*
 * Runs a one-to-one text chat screen between the logged-in user and one peer. initData picks the
 * starting messages and binds them to a ChatListAdapter. With the "TeacherHome" flag they come
 * from the whole local greenDAO history, grouped into conversations by selectSendIDFromDB;
 * otherwise they come from a list passed in the Intent. Sending goes through the application's
 * WebSocket, and only a "success" reply becomes a ChatMsgBean that is stored as a
 * SingleChatHistory row and appended to the list. Incoming text arrives as EventBus MessageEvents,
 * so the activity registers in initView and unregisters in onDestroy. initData uses views found in
 * initView, so initView must run first.
 */
package com.jaldabex.xuetianxia.ChatUI.chat;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.alrirel.xuetianxia_1v1.bean.ChatMsgBean;
import com.alrirel.xuetianxia_1v1.bean.SocketTxtMsgReceiveBackBean;
import com.alrirel.xuetianxia_1v1.bean.SocketTxtMsgSendBackBean;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ChatListAdapter;
import com.jaldabex.xuetianxia.beans.MessageEvent;
import com.jaldabex.xuetianxia.beans.SingleChatHistory;
import com.jaldabex.xuetianxia.gen.SingleChatHistoryDao;
import com.jaldabex.xuetianxia.restructure.base.BaseActivity2;
import com.jaldabex.xuetianxia.ui.live.model.WebSocket;
import com.jaldabex.xuetianxia.ui.live.model.WebSocketSendListener;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ChatConstant;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Holds one in-memory list, arrayList, that backs the adapter. Both the send callback and the
 * event handler take a new bean's position from arrayList.size() and then append it through the
 * adapter, so the list stays in arrival order.
 */
public class ChatActivity extends BaseActivity2 implements View.OnClickListener{

    private ImageView include_iv_back;
    private TTfTextView include_tv_title;

    private EditText et_message;
    private ImageButton bt_send;
    private RecyclerView rv_list;
    private LinearLayoutManager linearLayoutManager;
    private ChatListAdapter chatListAdapter;
    /**
     * singleName is shown as the screen title and sent as the receiver's name; targetGravater is
     * sent as the receiver's avatar. Both come from Intent extras on either entry path.
     */
    private String singleName,targetGravater;
    /**
     * Raw list handed to the ChatListAdapter constructor; it is filled before the adapter is built
     * in initData.
     */
    private ArrayList arrayList;
    /**
     * Shared socket taken from MainApplication in initData; onClick sends every outgoing message
     * through it.
     */
    private WebSocket webSocket;
    private String intentTargetID = "";    //互发消息双方实际的ID ，intent接收传过来的值，一直不变
    /**
     * The logged-in user's id from Session, turned into a String so it can be compared with the
     * string forms of stored and received sendId/targetId values.
     */
    private String intentSendID = "";
    private TTfTextView tv_send;
    /**
     * Conversation groups from selectSendIDFromDB, keyed by group number in the order they were
     * found. Every list in it holds at least one message, so get(0) on a value is always valid.
     */
    private LinkedHashMap<Integer, ArrayList<ChatMsgBean>> map=new LinkedHashMap<>();
    @Override
    public int initLayout() {
        return R.layout.single_chat_layout;
    }

    @Override
    public void initView() {
        // Registration here pairs with the unregister in onDestroy; Event only receives messages
        // between these two calls.
        EventBus.getDefault().register(this);
        include_iv_back = (ImageView) findViewById(R.id.include_iv_back);
        include_tv_title = (TTfTextView) findViewById(R.id.include_tv_title);

        et_message = (EditText) findViewById(R.id.et_message);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_send = (TTfTextView) findViewById(R.id.tv_send);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Fetched before either branch so that sending works whichever way the screen was opened.
        webSocket = MainApplication.getInstance().getSocket();
        arrayList = new ArrayList();
        // The "TeacherHome" entry loads stored history, and the message list hands over the
        // conversation it shows; on any other entry the list starts empty.
        if ("TeacherHome".equals(intent.getStringExtra("flag"))){
            intentTargetID = intent.getStringExtra("target");
            intentSendID = Session.getInt("id")+"";
            singleName = intent.getStringExtra("single_name");
            targetGravater = intent.getStringExtra("gravater");
            AppLog.i("接收教师主页界面  targetID = "+intentTargetID+"  sendID = "+intentSendID);
            // Replaces the field with the grouped history; every group holds at least one message,
            // so the get(0) checks below cannot index an empty list.
            map = selectSendIDFromDB();
            ArrayList<ChatMsgBean> tempList = new ArrayList<>();
            // Groups are visited in the order they were created, and the first one that matches
            // this pair wins because of the break. If none matches, arrayList stays empty and the
            // chat starts blank.
            for (Map.Entry<Integer, ArrayList<ChatMsgBean>> entry : map.entrySet()) {
                tempList = entry.getValue();
                // Group started by the current user: its first sender is our own id, and its first
                // message must also be addressed to this peer.
                if (intentSendID.equals(""+String.valueOf(tempList.get(0).getSendId()))){
                    //防止俩俩相互是发送方和接收方
                    if (tempList.get(0).getTargetId().equals(""+intentTargetID)){
                        AppLog.i("从数据库中添加聊天集合(第一条会话是当前[发送者]发送的) tempList.size = "+tempList.size());
                        arrayList.addAll(tempList);
                        break;
                    }
                }else if((intentSendID+"").equals(tempList.get(0).getTargetId())){
                    if ((tempList.get(0).getSendId()+"").equals(intentTargetID)){
                        AppLog.i("从数据库中添加聊天集合(第一条会话是当前[接收者]发送的) tempList.size = "+tempList.size());
                        arrayList.addAll(tempList);
                        break;
                    }
                }
            }
        }else {
            // Null when the caller passed no history, in which case the list starts empty; the
            // cast is to a raw ArrayList, so its element type is not checked here.
            ArrayList serializableExtra = (ArrayList) intent.getSerializableExtra("chatHistoryData");
            if (serializableExtra != null) arrayList.addAll(serializableExtra);
            intentTargetID = intent.getStringExtra("target");
            intentSendID = Session.getInt("id")+"";
            singleName = intent.getStringExtra("single_name");
            targetGravater = intent.getStringExtra("gravater");
            AppLog.i("接收私信列表界面  targetID = "+intentTargetID+"  sendID = "+intentSendID);
        }

        include_tv_title.setText(singleName);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(linearLayoutManager);
        // The adapter is given arrayList itself, which later add calls use to compute positions.
        chatListAdapter = new ChatListAdapter(ChatActivity.this,arrayList);
        rv_list.setAdapter(chatListAdapter);
    }

    @Override
    public void initEvent() {
        // Back finishes the activity; NoDoubleClickListener is used so repeated taps are filtered
        // by that helper.
        include_iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });
       // The activity itself is the listener, so the send button is handled in onClick by its id.
       tv_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send:
                // When "islogin" is false the click does nothing at all: no toast and no send.
                if (Session.getBoolean("islogin", false)) {
                    //用户已登录
                    String message = et_message.getText().toString().trim();
                    if (TextUtils.isEmpty(message)){
                        Toast.makeText(this,"消息不能为空",Toast.LENGTH_SHORT).show();
                    }else{
                        AppLog.i("Session.getInt(\"id\") = "+Session.getInt("id"));
                        AppLog.i("发送私信 --------");
                        AppLog.i("sendName = "+Session.getString("name"));
                        AppLog.i("Sendgravatar = "+Session.getString("gravatar"));
                        AppLog.i("SendId = "+Session.getInt("id"));
                        AppLog.i("receiveName = "+singleName);
                        AppLog.i("targetGravater = " + targetGravater);
                        AppLog.i("TargetID = " +intentTargetID);
                        AppLog.i("message = " + message);
                        AppLog.i(" ChatConstant.CHAT_TYPE_CHAT = "+ChatConstant.CHAT_TYPE_CHAT);
                        // Sender name, avatar and id come from Session, and receiver name, avatar
                        // and id come from the Intent values. The message is sent with the chat
                        // type and the "txt" payload type; the result arrives asynchronously in
                        // the listener.
                        webSocket.sendMessageToPerson(Session.getString("name"), Session.getString("gravatar"), Session.getInt("id"), singleName, targetGravater, intentTargetID, message, ChatConstant.CHAT_TYPE_CHAT, "txt",
                                new WebSocketSendListener() {
                                    @Override
                                    public void sendTxtMsgCallBack(String callback) {
                                        AppLog.i("ChatFragment-----------sendTxtMsgCallBack" + callback);
                                        // The reply JSON is parsed into a send-back bean, and only
                                        // status "success" leads to storing and displaying the
                                        // message.
                                        SocketTxtMsgSendBackBean socketTxtMsgBackBean = (SocketTxtMsgSendBackBean) JSONUtil.jsonStrToObject(callback, new TypeToken<SocketTxtMsgSendBackBean>() {
                                        }.getType());
                                        if ("success".equals(socketTxtMsgBackBean.getStatus())){
                                            String sendTime = socketTxtMsgBackBean.getData().getSend_at();
                                            String sendName = socketTxtMsgBackBean.getData().getPayload().getExt().getWeichat().getUser().getName();
                                            String message = socketTxtMsgBackBean.getData().getPayload().getMsg();
                                            String sendGravatar = socketTxtMsgBackBean.getData().getPayload().getExt().getWeichat().getUser().getGravatar();
                                            // The sender id is taken from the server reply, not
                                            // from Session, so the stored row reflects what the
                                            // server echoed.
                                            int sendId = socketTxtMsgBackBean.getData().getPayload().getExt().getWeichat().getUser_id();
                                            final int msgType;
                                            // Only "txt" maps to MSG_TYPE_TXT; any other payload type is
                                            // stored as -1.
                                            if ("txt".equals(socketTxtMsgBackBean.getData().getPayload().getMsg_type())){
                                                msgType = ChatConstant.MSG_TYPE_TXT;
                                            }else{
                                                msgType = -1;
                                            }
                                            AppLog.i("--------arrayList.size() = "+arrayList.size());
                                            AppLog.i("--------ChatConstant.SEND_TYPE_SEND = "+ChatConstant.SEND_TYPE_SEND);
                                            AppLog.i("--------sendTime = "+sendTime);
                                            AppLog.i("--------sendName = "+sendName);
                                            AppLog.i("--------sendId = "+sendId);
                                            AppLog.i("--------message = "+message);
                                            AppLog.i("--------msgType = "+msgType);
                                            AppLog.i("--------targetId = "+socketTxtMsgBackBean.getData().getPayload().getExt().getTarget_id());
                                            // Position is the list size before insertion, so with
                                            // 3 messages shown the new one gets 3. The stored
                                            // target is intentTargetID; the reply's target_id is
                                            // only logged.
                                            final ChatMsgBean chatMsgBean = new ChatMsgBean(
                                                    arrayList.size(),
                                                    ChatConstant.SEND_TYPE_SEND,
                                                    msgType,
                                                    sendTime,
                                                    sendName,
                                                    sendId,
                                                    intentTargetID + "",
                                                    sendGravatar,
                                                    message, null);
                                            //在这里做数据库插入聊天条目的操作
                                            MainApplication.getInstance().getDaoSession().insert(changeChatMsgBeanToDBbean(chatMsgBean));
                                            // The adapter and views are changed inside
                                            // runOnUiThread so they update on the main thread
                                            // whichever thread delivers the callback. The database
                                            // insert above has already run on that callback
                                            // thread. The input is cleared only on success, so
                                            // after a failed send the typed text stays in place.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    chatListAdapter.add(arrayList.size(),chatMsgBean);
                                                    rv_list.scrollToPosition(chatListAdapter.getItemCount()-1);
                                                    et_message.setText("");
                                                }
                                            });
                                        }else{
                                            T.s("发送文字信息错误!");
                                        }
                                    }

                                    @Override
                                    public void sendImgMsgCallBack(String callback) {

                                    }

                                    @Override
                                    public void sendEmojiMsgCallBack(String callback) {

                                    }

                                    @Override
                                    public void sendRedPacketMsgCallBack(String callback) {

                                    }
                                });

                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent){
        AppLog.i("------收到一条私聊消息------");
        if ("chat".equals(messageEvent.name)){      //接收的文字聊天信息
            AppLog.i("---------Fragment展示接收到的消息------"+messageEvent.message);
            // The event's message string is the raw socket JSON, parsed here into a receive bean;
            // the fields read below all come from its payload.
            SocketTxtMsgReceiveBackBean socketTxtMsgReceiveBackBean = (SocketTxtMsgReceiveBackBean) JSONUtil.jsonStrToObject(messageEvent.message, new TypeToken<SocketTxtMsgReceiveBackBean>() {
            }.getType());
            AppLog.i("-----socketTxtMsgReceiveBackBean = NULL "+(socketTxtMsgReceiveBackBean == null));
            String sendTime = socketTxtMsgReceiveBackBean.getSend_at();
            String sendName = socketTxtMsgReceiveBackBean.getPayload().getExt().getWeichat().getUser().getName();
            int sendId = socketTxtMsgReceiveBackBean.getPayload().getExt().getWeichat().getUser_id();
            String sendGravatar = socketTxtMsgReceiveBackBean.getPayload().getExt().getWeichat().getUser().getGravatar();
            String message = socketTxtMsgReceiveBackBean.getPayload().getMsg();
            String targetId = socketTxtMsgReceiveBackBean.getPayload().getExt().getTarget_id();
            //先获得会话双方的ID，然后看这条接收到的消息传过来的target的ID，是否对应
            final int msgType;
            // Same mapping as the send path: only "txt" becomes MSG_TYPE_TXT, anything else is -1.
            if ("txt".equals(socketTxtMsgReceiveBackBean.getPayload().getMsg_type())){
                msgType = ChatConstant.MSG_TYPE_TXT;
            }else{
                msgType = -1;
            }
            // The bean is built before the pair check below and marked SEND_TYPE_RECEIVE,
            // whichever side the ids say sent it. This handler only displays the message and
            // writes no database row.
            final ChatMsgBean chatMsgBean = new ChatMsgBean(arrayList.size(), ChatConstant.SEND_TYPE_RECEIVE, msgType,sendTime,sendName,sendId,targetId, sendGravatar,message,null);
            // Because && binds tighter than ||, the message is kept if the current user sent it to
            // the peer or the peer sent it to the current user. With user "7" and peer "9", sendId
            // 9 to "7" is shown, while sendId 9 to "8" is dropped.
            if (intentSendID.equals(sendId+"")&&intentTargetID.equals(targetId)||intentTargetID.equals(sendId+"")&&(intentSendID+"").equals(targetId)){
                //入length 为0  position 为0
                chatListAdapter.add(arrayList.size(),chatMsgBean);
                rv_list.scrollToPosition(chatListAdapter.getItemCount()-1);
            }
        }else if ("img".equals(messageEvent.name)) {       //接收的图片聊天信息

        }else if ("redpacket".equals(messageEvent.name)){   //接收的红包聊天信息

        }
    }

    /**
     * 将ChatMsgBean转换成GreenDao所需的Bean
     * @param chatMsgBean 要转换的聊天条目
     */
    private SingleChatHistory changeChatMsgBeanToDBbean(ChatMsgBean chatMsgBean){
        // All rows are loaded only to count them. The new row's msgPosition is the table's row
        // count before this insert, so with 12 stored rows it gets 12, whatever its position in
        // arrayList.
        SingleChatHistoryDao singleChatHistoryDao = MainApplication.getInstance().getDaoSession().getSingleChatHistoryDao();
        QueryBuilder<SingleChatHistory> singleChatHistoryQueryBuilder = singleChatHistoryDao.queryBuilder();
        List<SingleChatHistory> singleChatHistoryList = singleChatHistoryQueryBuilder.list();
        SingleChatHistory newSingleChatHistory = new SingleChatHistory();
        newSingleChatHistory.setMsgPosition(singleChatHistoryList.size());
        newSingleChatHistory.setSendType(chatMsgBean.getSendType());
        newSingleChatHistory.setMsgType(chatMsgBean.getMsgType());
        newSingleChatHistory.setSendTime(chatMsgBean.getSendTime());
        newSingleChatHistory.setSendName(chatMsgBean.getSendName());
        newSingleChatHistory.setSendId(chatMsgBean.getSendId());
        newSingleChatHistory.setTargetId(chatMsgBean.getTargetId());
        newSingleChatHistory.setTargetId(chatMsgBean.getTargetId());
        newSingleChatHistory.setSendGravatar(chatMsgBean.getSendGravatar());
        newSingleChatHistory.setMessage(chatMsgBean.getMessage());
        // Stored as an empty string, while the bean built in the send callback carries null here.
        newSingleChatHistory.setExtraInfo("");
        return newSingleChatHistory;
    }
    /**
     * 将数据库中的聊天记录转换成ChatMsgBean列表
     */
    private ArrayList<ChatMsgBean> changeDBToChatMsgBean(){
        // Reads every stored row in query order and converts each into a new ChatMsgBean,
        // returning a fresh list.
        SingleChatHistoryDao singleChatHistoryDao = MainApplication.getInstance().getDaoSession().getSingleChatHistoryDao();
        QueryBuilder<SingleChatHistory> singleChatHistoryQueryBuilder = singleChatHistoryDao.queryBuilder();
        List<SingleChatHistory> singleChatHistoryList = singleChatHistoryQueryBuilder.list();
        ArrayList<ChatMsgBean> chatMsgBeenList = new ArrayList<>();
        for (int i = 0; i < singleChatHistoryList.size(); i++) {
            // Placeholder values only; each of the ten fields is overwritten from the row below.
            ChatMsgBean chatMsgBean = new ChatMsgBean(0,0,0,"","",0,"0","","","");
            SingleChatHistory singleChatHistory = singleChatHistoryList.get(i);
            // The row id is read only for the log lines; ChatMsgBean receives no id.
            Long db_id = singleChatHistory.getId();
            int db_msgPosition = singleChatHistory.getMsgPosition();
            int db_sendType = singleChatHistory.getSendType();
            int db_msgType = singleChatHistory.getMsgType();
            String db_sendTime = singleChatHistory.getSendTime();
            String db_sendName = singleChatHistory.getSendName();
            int db_sendId = singleChatHistory.getSendId();
            String db_tragetId = singleChatHistory.getTargetId();
            String db_sendGravatar = singleChatHistory.getSendGravatar();
            String db_message = singleChatHistory.getMessage();
            String db_extraInfo = singleChatHistory.getExtraInfo();

            chatMsgBean.setMsgPosition(db_msgPosition);
            chatMsgBean.setSendType(db_sendType);
            chatMsgBean.setMsgType(db_msgType);
            chatMsgBean.setSendTime(db_sendTime);
            chatMsgBean.setSendName(db_sendName);
            chatMsgBean.setSendId(db_sendId);
            chatMsgBean.setTargetId(db_tragetId);
            chatMsgBean.setSendGravatar(db_sendGravatar);
            chatMsgBean.setMessage(db_message);
            chatMsgBean.setExtraInfo(db_extraInfo);
            chatMsgBeenList.add(chatMsgBean);
            AppLog.i("--读取数据库中的第"+i+"条数据");
            AppLog.i("db_id = "+db_id);
            AppLog.i("db_msgPosition = "+db_msgPosition);
            AppLog.i("db_sendType = "+db_sendType);
            AppLog.i("db_msgType = "+db_msgType);
            AppLog.i("db_sendTime = "+db_sendTime);
            AppLog.i("db_sendName = "+db_sendName);
            AppLog.i("db_sendId = "+db_sendId);
            AppLog.i("db_tragetId = "+db_tragetId);
            AppLog.i("db_sendGravatar = "+db_sendGravatar);
            AppLog.i("db_message = "+db_message);
            AppLog.i("db_extraInfo = "+db_extraInfo);
        }
        return chatMsgBeenList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checking isRegistered first keeps unregister from being called on an instance that is
        // not registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 按角色分类好聊天内容
     */
    private LinkedHashMap<Integer,ArrayList<ChatMsgBean>> selectSendIDFromDB(){
        // Groups all stored rows into conversations. A row joins a group when it has the same
        // sender and target as the group's first message, or the reverse. Otherwise it starts a
        // new group keyed by the next group number. Example: rows 1→"2", 2→"1", 3→"1" give {0: [1→"2",
        // 2→"1"], 1: [3→"1"]}.
        SingleChatHistoryDao singleChatHistoryDao = MainApplication.getInstance().getDaoSession().getSingleChatHistoryDao();
        QueryBuilder<SingleChatHistory> singleChatHistoryQueryBuilder = singleChatHistoryDao.queryBuilder();
        // Every row in the table is loaded, so grouping covers the history of all peers, not only
        // the one this screen is opened for.
        List<SingleChatHistory> singleChatHistoryList = singleChatHistoryQueryBuilder.list();
        LinkedHashMap<Integer,ArrayList<ChatMsgBean>> map = new LinkedHashMap<>();
        // New groups are staged here and merged after the entry loop, because putting into map
        // while iterating its entrySet would make the iterator fail.
        LinkedHashMap<Integer,ArrayList<ChatMsgBean>> tempMap = new LinkedHashMap<>();
        // Counts the groups already checked for the current row; reaching map.size() means the
        // last group was checked without a match.
        int count = 0;
        // This first pass only logs each row's ids and text.
        for (int i = 0; i < singleChatHistoryList.size(); i++) {
            AppLog.i("第"+(i+1)+"条数据---发送ID = "+singleChatHistoryList.get(i).getSendId()+" 接收ID = "+singleChatHistoryList.get(i).getTargetId()+" msg = "+singleChatHistoryList.get(i).getMessage());
        }
        ArrayList<ChatMsgBean> arrayList;
        for (int i = 0; i < singleChatHistoryList.size(); i++) {
            AppLog.i("数据库中第"+(i+1)+"条数据 发送者ID = "+singleChatHistoryList.get(i).getSendId()+"  接收者ID = "+singleChatHistoryList.get(i).getTargetId());
            SingleChatHistory singleChatHistory = singleChatHistoryList.get(i);
            ChatMsgBean chatMsgBean;
            Long db_id = singleChatHistory.getId();
            int db_msgPosition = singleChatHistory.getMsgPosition();
            int db_sendType = singleChatHistory.getSendType();
            int db_msgType = singleChatHistory.getMsgType();
            String db_sendTime = singleChatHistory.getSendTime();
            String db_sendName = singleChatHistory.getSendName();
            int db_sendId = singleChatHistory.getSendId();
            String db_targetId = singleChatHistory.getTargetId();
            String db_sendGravatar = singleChatHistory.getSendGravatar();
            String db_message = singleChatHistory.getMessage();
            String db_extraInfo = singleChatHistory.getExtraInfo();
            chatMsgBean  = new ChatMsgBean(
                    db_msgPosition,
                    db_sendType,
                    db_msgType,
                    db_sendTime,
                    db_sendName,
                    db_sendId,
                    db_targetId,
                    db_sendGravatar,
                    db_message,
                    db_extraInfo);
            //根据sendID分类好arrayList
            if (map.size()!=0){
                for (Map.Entry<Integer, ArrayList<ChatMsgBean>> entry : map.entrySet()) {
                    ArrayList<ChatMsgBean> valueArrayList = entry.getValue();
                    count++;
                    AppLog.i("---------count = "+count);
                    AppLog.i("valueArrayList.get(0).getSendId() = "+valueArrayList.get(0).getSendId()+"   valueArrayList.get(0).getTargetId()= "+valueArrayList.get(0).getTargetId());
                    AppLog.i("singleChatHistory.getSendId() = "+singleChatHistory.getSendId()+"   singleChatHistory.getTargetId()= "+singleChatHistory.getTargetId());
                    // The double negation is true only when both the int sendId and the targetId
                    // string equal those of the group's first message.
                    if (!(valueArrayList.get(0).getSendId() != singleChatHistory.getSendId()||!valueArrayList.get(0).getTargetId().equals(singleChatHistory.getTargetId()))){
                        // Same sender and target as the group's first message, so it joins this
                        // group.
                        valueArrayList.add(chatMsgBean);
                        AppLog.i("-------------A");
                        break;
                    }else if (!(!(valueArrayList.get(0).getSendId()+"").equals(singleChatHistory.getTargetId())||!valueArrayList.get(0).getTargetId().equals(singleChatHistory.getSendId()+""))){
                        // 对方回复的消息，归入以对方首条消息建立的会话
                        valueArrayList.add(chatMsgBean);
                        AppLog.i("-------------B");
                        // Breaking here puts each row into exactly one group, the earliest
                        // matching one.
                        break;
                    } else{
                        // A new group is started only once the last group has failed both tests.
                        // Its key is the current group count, so with 2 groups the new key is 2.
                        if (count==map.size()){
                            arrayList = new ArrayList<>();
                            arrayList.add(chatMsgBean);
                            tempMap.put(map.size(), arrayList);
                        }
                    }

                }
            }else {
                // The very first row always starts group 0, since there is nothing yet to compare
                // against.
                arrayList = new ArrayList<>();
                arrayList.add(chatMsgBean);
                map.put(map.size(), arrayList);
            }
            // Reset per row so the next row's comparison count starts at zero.
            count = 0;
            // Each new group gets a key not yet in map, so putAll never replaces an earlier
            // group.
            if (tempMap.size() != 0) {
                map.putAll(tempMap);
                tempMap.clear();
            }
        }
        AppLog.i("对聊天进行排序结束-------map.size = "+map.size());
        // Only logs the final groups; it does not change map.
        ArrayList<ChatMsgBean> logList = new ArrayList<>();
        for(Integer key : map.keySet()){
            logList = map.get(key);
            for (int j = 0; j < logList.size(); j++) {
                AppLog.i("-------------map key = "+key +"中的-------------"+"第"+(j+1)+"条");
                AppLog.i("getSendName = "+logList.get(j).getSendName());
                AppLog.i("getSendTime = "+logList.get(j).getSendTime());
                AppLog.i("getTargetId = "+logList.get(j).getTargetId());
                AppLog.i("getSendGravatar = "+logList.get(j).getSendGravatar());
                AppLog.i("getMessage = "+logList.get(j).getMessage());
                AppLog.i("getSendId = "+logList.get(j).getSendId());
            }
        }
        // Within each group, messages keep the order in which the database query returned them.
        return map;
    }

}
