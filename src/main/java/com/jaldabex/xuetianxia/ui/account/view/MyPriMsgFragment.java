/*
 * Shows either a list of one-to-one conversations or a list of system messages, depending on the
 * type passed to setType before the view is built. For single chats, every stored chat record is
 * loaded through greenDAO, grouped into conversations by sender and target in either direction,
 * and the latest record of each group becomes one row. Tapping a row regroups the database and
 * opens ChatActivity with that conversation's records. EventBus events, handled on the main
 * thread, update the visible list as messages arrive. The fragment registers with EventBus when
 * its view is created and unregisters only in onDestroy.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrirel.xuetianxia_1v1.bean.ChatMsgBean;
import com.alrirel.xuetianxia_1v1.bean.SocketTxtMsgReceiveBackBean;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.ChatUI.chat.ChatActivity;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.MyMsgListAdapter;
import com.jaldabex.xuetianxia.beans.MessageEvent;
import com.jaldabex.xuetianxia.beans.SingleChatHistory;
import com.jaldabex.xuetianxia.gen.SingleChatHistoryDao;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ChatConstant;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.ExceptionView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class MyPriMsgFragment extends Fragment {
    private View rootView;

    // 列表主体
    private RecyclerView rl_msg_list;
    /**
     * One entry per conversation, the latest record of each group. Indexes here match adapter
     * positions, so the click listener and the event handler index into this list directly.
     */
    private ArrayList<ChatMsgBean> msgList = new ArrayList<ChatMsgBean>();
    /**
     * Starts empty and is filled only by "systemMsg" events; nothing is loaded from the database
     * for the system list.
     */
    private ArrayList<ChatMsgBean> systemMsgList = new ArrayList<ChatMsgBean>();

    private MyMsgListAdapter msgListAdapter;
    private MyMsgListAdapter systemListAdapter;
    private LinearLayoutManager linearLayoutManager;

    private ExceptionView ev;

    /**
     * Stays -1 until setType is called. If it matches neither CHAT_SYSTEM nor CHAT_SINGLE, no
     * adapter is attached and every event is ignored.
     */
    private int chat_type = -1;

    /**
     * Must run before onCreateView, because the type is read there to choose the adapter and data
     * source.
     */
    public void setType(int type) {
        this.chat_type = type;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // EventBus rejects registering the same subscriber twice. The check lets onCreateView run
        // again when the view is recreated while the fragment stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.msglist_fragment_layout,
                container, false);

        rl_msg_list = (RecyclerView) rootView.findViewById(R.id.rl_msg_list);
        ev = (ExceptionView) rootView.findViewById(R.id.ev);
        // The system list starts empty here and grows only through Event.
        if (chat_type == ChatConstant.CHAT_SYSTEM) {

            systemListAdapter = new MyMsgListAdapter(getActivity(), systemMsgList, ChatConstant.CHAT_SYSTEM);

            linearLayoutManager = new LinearLayoutManager(getActivity());
            rl_msg_list.setLayoutManager(linearLayoutManager);
            rl_msg_list.setAdapter(systemListAdapter);


        } else if (chat_type == ChatConstant.CHAT_SINGLE) {

            AppLog.i("-------onCreateView 这个又加载了------");
            // Each map value is one conversation in database order, keyed 0, 1, 2… in order of
            // first appearance.
            LinkedHashMap<Integer, ArrayList<ChatMsgBean>> map = selectSendIDFromDB();
            AppLog.i("--筛选排序结束的消息列表----map.size = " + map.size());
            // With no stored records, the empty view replaces the list. The adapter is still
            // created below so that later events can add rows to it.
            if (map.size() == 0) {
                ev.setVisibility(View.VISIBLE);
                ev.emptyHideButton("暂无更多信息");

                rl_msg_list.setVisibility(View.GONE);
            } else {
                ev.setVisibility(View.GONE);
                rl_msg_list.setVisibility(View.VISIBLE);
            }
            // 每个会话取最后一条消息显示在列表中
            msgList.clear();
            // LinkedHashMap iteration follows key insertion order. For records 1→"2", 2→"1" and
            // 1→"3", the groups are {0:[1→"2", 2→"1"], 1:[1→"3"]}, so the rows show 2→"1" and then
            // 1→"3".
            for (Integer key : map.keySet()) {
                ArrayList<ChatMsgBean> valueArrayList = map.get(key);
                msgList.add(valueArrayList.get(valueArrayList.size() - 1));
            }
            msgListAdapter = new MyMsgListAdapter(getActivity(), msgList, ChatConstant.CHAT_SINGLE);

            msgListAdapter.setOnItemClickListener(new MyMsgListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    /**
                     * 根据点击条目的sendID和targetID，在按会话分组的map中找到对应的聊天记录
                     */

                    LinkedHashMap<Integer, ArrayList<ChatMsgBean>> map = selectSendIDFromDB();
                    // The grouping is rebuilt on every click so the records passed on include
                    // anything stored since the list was built.
                    ChatMsgBean chatMsgBean = msgList.get(position);
                    int sendID = chatMsgBean.getSendId();
                    String targetID = chatMsgBean.getTargetId();


                    AppLog.i("点击了第 position  = " + position + "条,这条Item 的sendID = " + sendID + " targetID = " + targetID);

                    /**
                     * targetID sendID 与map key 的匹配
                     */
                    int keyResult = 0;


                    // Every record of every group is tested against the clicked pair, using the
                    // sender of the group's first record. Later matches overwrite earlier ones, so
                    // the last matching key wins. If nothing matches, keyResult stays 0.
                    for (Integer key : map.keySet()) {

                        ArrayList<ChatMsgBean> valueArrayList = map.get(key);
                        AppLog.i("大循环----------map.get(key) = " + map.get(key).size());

                        for (int i = 0; i < valueArrayList.size(); i++) {
                            AppLog.i("map.key = " + key + "  valueArrayList.get(i).getTargetId() = " + valueArrayList.get(i).getTargetId()
                                    + "targetID =  " + targetID
                                    + " sendID = " + sendID);
                            //--会话第一条的发送者为sendID且接收者一致，则取这个会话的key
                            if (sendID == valueArrayList.get(0).getSendId() && valueArrayList.get(i).getTargetId().equals(targetID)) {
                                // Same direction as the group's first record: the sender equals
                                // that first sender and this record's target equals the clicked
                                // target.
                                keyResult = key;
                            } else if (targetID.equals("" + valueArrayList.get(0).getSendId()) && valueArrayList.get(i).getTargetId().equals("" + sendID)) {
                                //---发送者和接收者互换的情况，同样取这个会话的key
                                keyResult = key;
                            }
                        }
                    }

                    AppLog.i("-----需要传递的map则对应的 key = " + keyResult);

                    // Logging only; the conversation itself is passed unchanged below.
                    for (int i = 0; i < map.get(keyResult).size(); i++) {
                        AppLog.i("--------------------------第" + (i + 1) + "条");
                        AppLog.i("getSendName = " + map.get(keyResult).get(i).getSendName());

                        AppLog.i("getSendTime = " + map.get(keyResult).get(i).getSendTime());

                        AppLog.i("getTargetId = " + map.get(keyResult).get(i).getTargetId());

                        AppLog.i("getSendGravatar = " + map.get(keyResult).get(i).getSendGravatar());

                        AppLog.i("getMessage = " + map.get(keyResult).get(i).getMessage());
                        AppLog.i("getSendId = " + map.get(keyResult).get(i).getSendId());

                    }
                    // 跳转到聊天Activity 传递上述聊天记录
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ChatActivity.class);

                    // The whole conversation list goes as one extra. For "target" and "send", the
                    // logged-in id from Session decides the roles: if the clicked row was
                    // addressed to the current user, the peer is its sender. For example, with own
                    // id 7 and a row 3→"7", target becomes "3" and send becomes "7". For a row
                    // 7→"3", target is "3" and send is "7".
                    intent.putExtra("chatHistoryData", map.get(keyResult));


                    //---targetID是自己时，对方为sendID；否则对方为targetID
                    intent.putExtra("target", targetID.equals("" + Session.getInt("id")) ? ("" + sendID) : targetID);
                    intent.putExtra("send", targetID.equals("" + Session.getInt("id")) ? targetID : ("" + sendID));
                    AppLog.i("sendID = " + sendID + "  targetID = " +
                            targetID + "  Session.getInt(id) = " + Session.getInt("id"));

                    // The intent is started from the host activity; getActivity() is non-null only
                    // while the fragment is attached.
                    getActivity().startActivity(intent);

                }
            });


            linearLayoutManager = new LinearLayoutManager(getActivity());
            rl_msg_list.setLayoutManager(linearLayoutManager);
            rl_msg_list.setAdapter(msgListAdapter);
        }

        return rootView;

    }

    /**
     * 订阅事件，在主线程处理收到的私信和系统消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Only "chat" events change the single-chat list. The "img" and "redpacket" branches below
        // do nothing.
        if ("chat".equals(messageEvent.name) && chat_type == ChatConstant.CHAT_SINGLE) {

            // The anonymous TypeToken subclass captures the concrete type that JSONUtil needs to
            // deserialize the message JSON.
            Type type = new TypeToken<SocketTxtMsgReceiveBackBean>() {
            }.getType();
            SocketTxtMsgReceiveBackBean socketTxtMsgReceiveBackBean = (SocketTxtMsgReceiveBackBean) JSONUtil.jsonStrToObject(messageEvent.message, type);
            final String sendTime = socketTxtMsgReceiveBackBean.getSend_at();
            // The sender name, id and avatar all come from the nested user object under
            // payload.ext. The target id comes from payload.ext directly.
            final String sendName = socketTxtMsgReceiveBackBean.getPayload().getExt().getWeichat().getUser().getName();
            final int sendId = socketTxtMsgReceiveBackBean.getPayload().getExt().getWeichat().getUser_id();
            final String targetId = socketTxtMsgReceiveBackBean.getPayload().getExt().getTarget_id();
            final String sendGravatar = socketTxtMsgReceiveBackBean.getPayload().getExt().getWeichat().getUser().getGravatar();
            final String message = socketTxtMsgReceiveBackBean.getPayload().getMsg();

            // Only "txt" maps to MSG_TYPE_TXT; any other payload type stays -1.
            int msgType = -1;
            if ("txt".equals(socketTxtMsgReceiveBackBean.getPayload().getMsg_type())) {
                msgType = ChatConstant.MSG_TYPE_TXT;
            }
            // The position argument is the current row count, i.e. the index this bean would take
            // if it were appended. Received messages are marked SEND_TYPE_RECEIVE and carry no
            // extra info.
            final ChatMsgBean chatMsgBean = new ChatMsgBean(msgList.size(), ChatConstant.SEND_TYPE_RECEIVE, msgType, sendTime, sendName, sendId, targetId, sendGravatar, message, null);


            //---先取最后一条消息记录
            List<SingleChatHistory> list = MainApplication.getInstance().getDaoSession().getSingleChatHistoryDao()
                    .queryBuilder().list();
            // The matching below uses the last row in the table, not the parsed event. The
            // conversation pair therefore comes from the most recently stored record, while the
            // row content comes from the event.
            SingleChatHistory newMsg = list.get(list.size() - 1);
            int newMsgSendID = newMsg.getSendId();
            String newMsgTargetId = newMsg.getTargetId();

            // The first conversation also hides the empty view shown by onCreateView.
            if (msgList.size() == 0) {

                AppLog.i("插入第一条记录");
                ev.setVisibility(View.GONE);
                rl_msg_list.setVisibility(View.VISIBLE);
                msgListAdapter.addData(chatMsgBean);
                msgListAdapter.notifyItemInserted(msgList.size() - 1);
                rl_msg_list.scrollToPosition(0);

            } else {
                // Both lists are index-aligned with msgList, so index i describes row i in the
                // adapter.
                ArrayList<Integer> sendIDArrayList = new ArrayList<>();
                ArrayList<String> targetIDArrayList = new ArrayList<>();
                for (int i = 0; i < msgList.size(); i++) {
                    sendIDArrayList.add(msgList.get(i).getSendId());
                    targetIDArrayList.add(msgList.get(i).getTargetId());
                }

                /***
                 * AA：列表中已有发送者和接收者相同的会话，直接更新这个条目
                 */
                if (sendIDArrayList.contains(newMsgSendID) && targetIDArrayList.contains(newMsgTargetId)) {
                    // The two contains checks above can be satisfied by different rows. This loop
                    // requires the same row. If no single row holds both ids, nothing matches and
                    // the event leaves the list unchanged.
                    for (int i = 0; i < sendIDArrayList.size(); i++) {
                        // The Integer from the list is unboxed, so this is a numeric comparison,
                        // not a reference comparison.
                        if (sendIDArrayList.get(i) == newMsgSendID && TextUtils.equals(targetIDArrayList.get(i), newMsgTargetId)) {

                            // The conversation's row is replaced in place by the new message, and
                            // the whole list is redrawn.
                            msgListAdapter.changeData(i, chatMsgBean);
                            msgListAdapter.notifyDataSetChanged();
                            rl_msg_list.scrollToPosition(0);

                            AppLog.i("---------AA--------");
                            return;
                        }
                    }

                } else if (targetIDArrayList.contains("" + newMsgSendID) && sendIDArrayList.contains(Integer.parseInt(newMsgTargetId))) {
                    /**
                     * BB：列表中已有发送者和接收者互换的会话
                     */

                    for (int i = 0; i < sendIDArrayList.size(); i++) {
                        // Reversed pair: a stored record 5→"9" matches a row shown as 9→"5".
                        // Integer.parseInt throws NumberFormatException if the stored target id is
                        // not numeric.
                        if (sendIDArrayList.get(i) == Integer.parseInt(newMsgTargetId) && targetIDArrayList.get(i).equals("" + newMsgSendID)) {

                            msgListAdapter.changeData(i, chatMsgBean);
                            msgListAdapter.notifyDataSetChanged();
                            AppLog.i("---------BB---------");
                            return;
                        }
                    }

                } else {
                    // CC：既没有对应的发送者，也没有对应的接收者，直接插入新的会话
                    msgListAdapter.addData(chatMsgBean);
                    // A new conversation is appended as the last adapter row.
                    msgListAdapter.notifyItemInserted(msgList.size() - 1);
                    rl_msg_list.scrollToPosition(0);
                    AppLog.i("---------CC---------");

                }
            }

        } else if ("img".equals(messageEvent.name) && chat_type == ChatConstant.CHAT_SINGLE) {

        } else if ("redpacket".equals(messageEvent.name) && chat_type == ChatConstant.CHAT_SINGLE) {

        }

        // This is a separate if rather than an else, but it only runs for "systemMsg" while
        // showing the system list, so at most one branch acts per event.
        if ("systemMsg".equals(messageEvent.name) && chat_type == ChatConstant.CHAT_SYSTEM) {
            AppLog.i("---------Fragment展示接收到私信的消息------" + messageEvent.message);

            Type type = new TypeToken<SocketTxtMsgReceiveBackBean>() {
            }.getType();
            SocketTxtMsgReceiveBackBean socketTxtMsgReceiveBackBean = (SocketTxtMsgReceiveBackBean) JSONUtil.jsonStrToObject(messageEvent.message, type);

            AppLog.i("-----socketTxtMsgReceiveBackBean = NULL " + (socketTxtMsgReceiveBackBean == null));

            final String sendTime = socketTxtMsgReceiveBackBean.getSend_at();
            final String sendName = socketTxtMsgReceiveBackBean.getPayload().getExt().getWeichat().getUser().getName();
            final int sendId = socketTxtMsgReceiveBackBean.getPayload().getExt().getWeichat().getUser_id();
            final String targetId = socketTxtMsgReceiveBackBean.getPayload().getExt().getTarget_id();
            final String sendGravatar = socketTxtMsgReceiveBackBean.getPayload().getExt().getWeichat().getUser().getGravatar();
            final String message = socketTxtMsgReceiveBackBean.getPayload().getMsg();


            int msgType = -1;
            if ("txt".equals(socketTxtMsgReceiveBackBean.getPayload().getMsg_type())) {
                msgType = ChatConstant.MSG_TYPE_TXT;
            }

            AppLog.i("-------chat_type = " + chat_type);
            // The position argument is the system row count before the append.
            final ChatMsgBean chatMsgBean = new ChatMsgBean(systemMsgList.size(), ChatConstant.SEND_TYPE_RECEIVE, msgType, sendTime, sendName, sendId, targetId, sendGravatar, message, null);


            // The item is appended, then the view scrolls to the new last row so the newest system
            // message is visible.
            systemListAdapter.addData(chatMsgBean);

            AppLog.i("--systemListAdapter----" + systemListAdapter.getItemCount());

            systemListAdapter.notifyItemInserted(systemMsgList.size() - 1);
            rl_msg_list.scrollToPosition(systemListAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onDestroy() {
        // This unregisters the subscription made in onCreateView. Between onDestroyView and
        // onDestroy the fragment still receives events while its view is gone.
        super.onDestroy();
        /** 注销EventBus */
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * 将ChatMsgBean转换为数据库记录
     */
    private SingleChatHistory changeChatMsgBeanToDBbean(ChatMsgBean chatMsgBean) {

        // Builds an unsaved entity; nothing is inserted here. msgPosition is set to the current
        // row count, the index the record would take if it were appended. extraInfo is set to ""
        // rather than left null.
        SingleChatHistoryDao singleChatHistoryDao = MainApplication.getInstance().getDaoSession().getSingleChatHistoryDao();
        QueryBuilder<SingleChatHistory> qb = singleChatHistoryDao.queryBuilder();

        List<SingleChatHistory> captions = qb.list();

        SingleChatHistory newSingleChatHistory = new SingleChatHistory();

        newSingleChatHistory.setMsgPosition(captions.size());
        newSingleChatHistory.setSendType(chatMsgBean.getSendType());
        newSingleChatHistory.setMsgType(chatMsgBean.getMsgType());
        newSingleChatHistory.setSendTime(chatMsgBean.getSendTime());
        newSingleChatHistory.setSendName(chatMsgBean.getSendName());
        newSingleChatHistory.setSendId(chatMsgBean.getSendId());
        newSingleChatHistory.setTargetId(chatMsgBean.getTargetId());
        newSingleChatHistory.setSendGravatar(chatMsgBean.getSendGravatar());
        newSingleChatHistory.setMessage(chatMsgBean.getMessage());
        newSingleChatHistory.setExtraInfo("");

        return newSingleChatHistory;
    }


    /**
     * 将数据库中的聊天记录按会话分组，key为会话的序号
     */
    private LinkedHashMap<Integer, ArrayList<ChatMsgBean>> selectSendIDFromDB() {
        // Loads every stored record with no ordering clause, so grouping follows the order
        // greenDAO returns rows.
        SingleChatHistoryDao singleChatHistoryDao = MainApplication.getInstance().getDaoSession().getSingleChatHistoryDao();
        QueryBuilder<SingleChatHistory> qb = singleChatHistoryDao.queryBuilder();

        List<SingleChatHistory> captions = qb.list();

        LinkedHashMap<Integer, ArrayList<ChatMsgBean>> map = new LinkedHashMap<Integer, ArrayList<ChatMsgBean>>();
        LinkedHashMap<Integer, ArrayList<ChatMsgBean>> newMap = new LinkedHashMap<Integer, ArrayList<ChatMsgBean>>();


        int count = 0;

        for (int i = 0; i < captions.size(); i++) {
            AppLog.i("第" + (i + 1) + "条数据---发送ID = " + captions.get(i).getSendId() + " 接收ID = " + captions.get(i).getTargetId()
                    + " msg = " + captions.get(i).getMessage());
        }

        ArrayList<Integer> sendIDArrayList = new ArrayList<>();
        for (int i = 0; i < captions.size(); i++) {

            AppLog.i("数据库中第" + (i + 1) + "条数据 " + "发送者ID = " + captions.get(i).getSendId() + "  接收者ID = " + captions.get(i).getTargetId());
            SingleChatHistory singleChatHistory = captions.get(i);
            singleChatHistory.getId();
            int msgPosition = singleChatHistory.getMsgPosition();
            int sendType = singleChatHistory.getSendType();
            int msgType = singleChatHistory.getMsgType();
            String sendTime = singleChatHistory.getSendTime();
            String sendName = singleChatHistory.getSendName();
            int sendId = singleChatHistory.getSendId();
            String targetId = singleChatHistory.getTargetId();
            String sendGravatar = singleChatHistory.getSendGravatar();
            String message = singleChatHistory.getMessage();
            String extraInfo = singleChatHistory.getExtraInfo();

            ChatMsgBean chatMsgBean = new ChatMsgBean(msgPosition, sendType, msgType, sendTime, sendName, sendId, targetId, sendGravatar, message, extraInfo);
            // Each record joins the first existing group whose first record has the same sender
            // and target, or the reverse of them. If no group matches, the record starts a new
            // group.
            if (map.size() != 0) {

                for (Map.Entry<Integer, ArrayList<ChatMsgBean>> entry : map.entrySet()) {
                    ArrayList<ChatMsgBean> valueArrayList = entry.getValue();
                    // count counts the groups visited for the current record. A non-match on the
                    // last group (count == map.size()) means every group has been checked.
                    count++;
                    AppLog.i("---------count = " + count);
                    //--- 第一层对比：如果加入的这个数据 与第一条数据的记录  发生者和接收者 都一样，则直接 添加到那条发送记录
                    AppLog.i("valueArrayList.get(0).getSendId() = " + valueArrayList.get(0).getSendId() + "   valueArrayList.get(0).getTargetId()= " + valueArrayList.get(0).getTargetId());
                    AppLog.i("singleChatHistory.getSendId() = " + singleChatHistory.getSendId() + "   singleChatHistory.getTargetId()= " + singleChatHistory.getTargetId());
                    // sendId is held as an Integer in ChatMsgBean, so it is unboxed with
                    // intValue() for a numeric comparison.
                    if (valueArrayList.get(0).getSendId().intValue() == singleChatHistory.getSendId() &&
                            valueArrayList.get(0).getTargetId().equals(singleChatHistory.getTargetId())) {
                        valueArrayList.add(chatMsgBean);
                        AppLog.i("-------------A");

                        break;
                        //---第二层对比：如果加入的这个数据 与第一条数据的记录 ---发生者和接收者 互相颠倒，则取对应的Key去拿
                    } else if ((valueArrayList.get(0).getSendId() + "").equals(singleChatHistory.getTargetId()) &&
                            valueArrayList.get(0).getTargetId().equals(singleChatHistory.getSendId() + "")) {
                        valueArrayList.add(chatMsgBean);
                        AppLog.i("-------------B");
                        break;
                    } else {
                        if (count == map.size()) {
                            AppLog.i("最后一个了,表示将map全部匹配一遍了,任然没有才会添加进来");
                            ArrayList<ChatMsgBean> arrayList = new ArrayList<ChatMsgBean>();
                            arrayList.add(chatMsgBean);
                            // New groups go into newMap because putting into map while iterating
                            // its entrySet would throw ConcurrentModificationException. The key
                            // map.size() keeps keys consecutive. For records 1→"2", 2→"1" and
                            // 1→"3", the third record fails group 0 with count 1 == size 1, so it
                            // becomes group 1.
                            newMap.put(map.size(), arrayList);
                        }
                    }
                }
            } else {
                // The first record always opens group 0.
                ArrayList<ChatMsgBean> arrayList = new ArrayList<ChatMsgBean>();
                arrayList.add(chatMsgBean);
                map.put(map.size(), arrayList);
            }
            // Reset per record so the next record's check against map.size() starts fresh.
            count = 0;
            //---将新的会话并入map
            if (newMap.size() != 0) {
                AppLog.i("清空newMap-----");
                // Merging after the iteration is finished makes the new group visible to the next
                // record.
                map.putAll(newMap);
                newMap.clear();

            }

        }
        AppLog.i("对聊天进行排序结束-------map.size = " + map.size());

        /**
         * 遍历每一条 map
         */
        ArrayList<ChatMsgBean> logList = new ArrayList<ChatMsgBean>();
        // Logs every grouped record; this does not change the map.
        for (Integer key : map.keySet()) {

            logList = map.get(key);

            for (int j = 0; j < logList.size(); j++) {
                AppLog.i("-------------map key = " + key + "中的" + "-------------第" + (j + 1) + "条");
                AppLog.i("getSendName = " + logList.get(j).getSendName());
                AppLog.i("getSendTime = " + logList.get(j).getSendTime());
                AppLog.i("getTargetId = " + logList.get(j).getTargetId());
                AppLog.i("getSendGravatar = " + logList.get(j).getSendGravatar());
                AppLog.i("getMessage = " + logList.get(j).getMessage());
                AppLog.i("getSendId = " + logList.get(j).getSendId());
            }
        }
        // Insertion order of the returned map is the first-appearance order of each conversation.
        return map;
    }

}
