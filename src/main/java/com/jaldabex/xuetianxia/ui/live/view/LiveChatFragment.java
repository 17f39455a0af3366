/*
 * Shows a live room's chat (danmaku) as a scrolling list of "name: message" lines. resetData binds
 * the fragment to a room and joins that chat room through the app-wide WebSocket; onCreateView
 * registers with EventBus, requests chat history over HTTP and sets the adapter only once that
 * request finishes, success or failure. Live messages arrive as "livechat" MessageEvents on the
 * main thread and are appended to the same cList the adapter is built on, so history and live
 * lines share one list. A shrink button toggles the list and its label between expanded and
 * collapsed.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrirel.xuetianxia_1v1.bean.Data;
import com.alrirel.xuetianxia_1v1.bean.LiveChatMsgListBean;
import com.alrirel.xuetianxia_1v1.bean.SocketTxtMsgReceiveBackBean;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.LiveTeacherPushFlowAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.MessageEvent;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.live.model.WebSocket;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ChatConstant;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LiveChatFragment extends Fragment {

    private Context context;

    /**
     * Set by resetData and sent as room_id, via "" + roomId, in the history request.
     */
    private String  roomId;

    /**
     * App-wide socket from MainApplication; fetched in onAttach and again in resetData.
     */
    private WebSocket webSocket;

    private RecyclerView rv_list;
    private LiveTeacherPushFlowAdapter mPushFlowAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Lines shown by the adapter: history is inserted at the front, live messages appended at the
     * end.
     */
    private ArrayList<String> cList = new ArrayList();
    /**
     * Replaced by the parsed response's data list when the history request succeeds.
     */
    private ArrayList<Data> historyList = new ArrayList();
    private LiveChatMsgListBean liveChatMsgListBean;

    private View rootView;
    private TTfTextView tvDanmaku;
    private IconFontTextView ifShrink;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        webSocket = MainApplication.getInstance().getSocket();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.i("--初始化聊天界面组件---");
        // onCreateView can run again when the view is recreated while unregistering happens only
        // in onDestroy, and EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView = inflater.inflate(R.layout.fragment_live_chat, container, false);
        rv_list = rootView.findViewById(R.id.rv_danmaku);
        tvDanmaku = rootView.findViewById(R.id.tv_danmaku);
        ifShrink = rootView.findViewById(R.id.if_shrink);

        linearLayoutManager = new LinearLayoutManager(getActivity());

        rv_list.setLayoutManager(linearLayoutManager);
        // No adapter is set here; until the history callback sets one, Event only adds to cList.
        getLiveChatHistory();

        // The label starts in the expanded state: the down icon string plus "收起弹幕".
        ifShrink.setText(getResources().getString(R.string.live_room_down)+"收起弹幕");
        ifShrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is chosen from the visibility before it flips, so this line must stay
                // ahead of the next: a visible list gets the up icon plus "展开弹幕".
                ifShrink.setText(rv_list.getVisibility()==View.VISIBLE? getResources().getString(R.string.live_room_up)+"展开弹幕" : getResources().getString(R.string.live_room_down)+"收起弹幕");
                rv_list.setVisibility(rv_list.getVisibility()==View.VISIBLE? View.INVISIBLE : View.VISIBLE);
                // Toggled from its own state rather than from rv_list, so the two keep whatever
                // relation the layout gave them at start.
                tvDanmaku.setVisibility(tvDanmaku.getVisibility()==View.VISIBLE? View.INVISIBLE : View.VISIBLE);
            }
        });

        return rootView;
    }

    /**
     * Each call joins the room with the livechat chat type; nothing here leaves a previously
     * joined room.
     */
    public void resetData(Context context, String room_id){
        this.context = context;
        this.roomId = room_id;
        webSocket = MainApplication.getInstance().getSocket();
        webSocket.joinChatRoom(""+roomId, ChatConstant.CHAT_TYPE_LIVECHAT);
        AppLog.i("chatfragment room_id:"+room_id);
    }
    /**
     * GET request carrying the room id and a bearer token from Session. Both callbacks build the
     * adapter over cList, so a failed request still leaves live messages visible.
     */
    private void getLiveChatHistory() {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id",""+ roomId);
        params.put("password", "123");
        OkHttpUtils.get()
                .url(Config.LIVE_CHAT_HISTORY)
                .params(params)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.i("获取10条消息列表--失败"+e.getMessage());
                        mPushFlowAdapter = new LiveTeacherPushFlowAdapter(cList, getPreferencesToken());
                        rv_list.setAdapter(mPushFlowAdapter);
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.i("获取10条消息列表--成功"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Only code 1 counts as success. Any other code, or a parse exception,
                            // skips the history, but the adapter is still created afterwards so
                            // live messages show.
                            if(1 == code){
                                liveChatMsgListBean = (LiveChatMsgListBean) JSONUtil.jsonStrToObject(response,
                                        new TypeToken<LiveChatMsgListBean>() {
                                        }
                                                .getType());
                                AppLog.i("liveChatMsgListBean == null ? "+(liveChatMsgListBean==null?true:false));
                                AppLog.i("群聊消息列表长度-----"+liveChatMsgListBean.getData().size());
                                historyList = liveChatMsgListBean.getData();
                                // Using the loop index as the insert position keeps server order
                                // ahead of live lines. Example: cList holds "C: hi"; history A
                                // then B gives ["A：x", "B：y", "C: hi"].
                                for (int i = 0; i < historyList.size(); i++) {
                                    Data d = historyList.get(i);
                                    // History lines use a full-width "：" separator, while live
                                    // lines use ": ".
                                    // cList may already hold live messages that arrived before the
                                    // response, so history is inserted before them.
                                    cList.add(i, d.getPayload().getExt().getWeichat().getUser().getName()+"："+ d.getPayload().getMsg());
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after a success and after a caught exception alike.
                        mPushFlowAdapter = new LiveTeacherPushFlowAdapter(cList, getPreferencesToken());
                        rv_list.setAdapter(mPushFlowAdapter);
                    }
                });
    }




    /**
     * Delivered on the main thread, so the handler can touch the list and adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event){

        if("livechat".equals(event.name)){//弹幕消息
            AppLog.i("---------Fragment展示接收到的消息------"+event.message);
            // The sender's name is read through payload, ext, weichat and user; the text comes
            // from payload's msg.
            SocketTxtMsgReceiveBackBean receiveBackBean = (SocketTxtMsgReceiveBackBean) JSONUtil.jsonStrToObject(event.message,
                    new TypeToken<SocketTxtMsgReceiveBackBean>() {
                    }
                            .getType());
            String sender = receiveBackBean.getPayload().getExt().getWeichat().getUser().getName();
            String msg = receiveBackBean.getPayload().getMsg();
            cList.add(sender+": "+ msg);
            // 历史消息尚未加载完成时适配器还未创建，消息已进入列表，创建适配器时会一并显示
            if (mPushFlowAdapter != null) {
                // Only the new last position is announced, then the list scrolls to the newest
                // line.
                mPushFlowAdapter.notifyItemInserted(cList.size()-1);
                rv_list.smoothScrollToPosition(cList.size()-1);
            }
        }else if("img".equals(event.name)){//图片消息
        }else if("redpacket".equals(event.name)){//红包消息
        }else if("hideInput".equals(event.name)){//隐藏软键盘事件
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, checked the same way.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The token stored under "token" is sent as the bearer header and also handed to the adapter.
     */
    public String getPreferencesToken(){
        return Session.getString("token");
    }
}
