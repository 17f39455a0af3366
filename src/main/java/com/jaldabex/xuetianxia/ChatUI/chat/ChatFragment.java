/*
 * Shows the chat of a live course in a list and picks its mode from live_status. Status 5 is a
 * paged, read-only replay history. Statuses 1, 2 and 12 load recent history over HTTP, send the
 * user's text through the WebSocket taken from the hosting activity, and append messages delivered
 * by EventBus. onAttach reads the arguments, so onCreateView relies on live_status and roomId
 * already being set. The send button's look depends on two things, empty text and keyboard
 * visibility, and both the text watcher and the keyboard listener recompute it through
 * editTextInfo. A share panel replaces the input row and passes the course fields to ShareUtils.
 */
package com.jaldabex.xuetianxia.ChatUI.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alrirel.xuetianxia_1v1.bean.ChatMsgBean;
import com.alrirel.xuetianxia_1v1.bean.Data;
import com.alrirel.xuetianxia_1v1.bean.LiveChatMsgListBean;
import com.alrirel.xuetianxia_1v1.bean.SocketTxtMsgReceiveBackBean;
import com.alrirel.xuetianxia_1v1.bean.SocketTxtMsgSendBackBean;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ChatListAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.MessageEvent;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.live.contract.SoftKeyBoardListener;
import com.jaldabex.xuetianxia.ui.live.model.WebSocket;
import com.jaldabex.xuetianxia.ui.live.model.WebSocketSendListener;
import com.jaldabex.xuetianxia.ui.live.view.LiveChatFragment;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ChatConstant;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.InstallUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.ShareUtils;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.WrapLinearLayoutManager;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.uiview.UIButton;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */

public class ChatFragment extends Fragment implements View.OnClickListener,BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Static, so the value stored by getInstance is seen by every instance of this class and
     * outlives any single fragment.
     */
    private static Context mContext;
    /**
     * Latest text of the input box, written by the text watcher and read by the keyboard listener;
     * it stays null until the first edit.
     */
    private String editTextInfo;
    private View rootView;
    private UIButton btn_share;
    private TTfTextView tv_cancle;
    private ImageView iv_qq, iv_wechat, iv_wechat_friend, iv_qzone, iv_weibo;
    private RecyclerView rv_list;
    /**
     * Handed to the adapter when it is created; its size is used as the position of each new live
     * message.
     */
    private ArrayList<ChatMsgBean> arrayList = new ArrayList<>();;
    /**
     * Records the given context in the static mContext and returns a new LiveChatFragment with no
     * arguments bundle attached.
     */
    public static LiveChatFragment getInstance(Context context) {
        LiveChatFragment chatFragment = new LiveChatFragment();
        mContext = context;
        return chatFragment;
    }

    private EditText et_message;
    private TextView tv_send;
    /**
     * Taken from the hosting activity in onAttach; used to send messages and, after login, to
     * reconnect and join the room.
     */
    private WebSocket  webSocket;
    private RelativeLayout rl_input,rl_share_container;
    private TextView tv_socket_status;// Websocket连接状态
    private String roomId;
    /**
     * 5 selects replay mode; 1, 2 and 12 select live mode; any other value enables neither branch
     * in onCreateView, so no history is loaded.
     */
    private int live_status;//课程状态
    private View line;
    private WrapLinearLayoutManager linearLayoutManager;
    private ChatListAdapter chatListAdapter;
    private  int course_id;
    private  String course_name;
    private  String course_description;
    private  String course_thumb;
    /**
     * Overwritten by every history response; the live path reads getData() and the replay path
     * reads getResult().
     */
    private LiveChatMsgListBean liveChatMsgListBean;//获取历史消息返回的类


    /**
     * Reads everything onCreateView needs. The activity must be a LiveNewDetailActivity or the
     * cast throws ClassCastException. getArguments() must be non-null. live_status is stored as a
     * string and must parse as an int, else NumberFormatException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        webSocket = ((LiveNewDetailActivity)activity).getWebsocket();
        roomId = getArguments().getString("room_id");
        // Example: the string "5" becomes 5 and selects replay mode; a missing key gives null and
        // parseInt throws.
        live_status = Integer.parseInt(getArguments().getString("live_status"));
        course_id = getArguments().getInt("course_id");
        course_name = getArguments().getString("course_name");
        course_description = getArguments().getString("course_description");
        course_thumb = getArguments().getString("course_thumb");
        // Reads room_id a second time; the value is the same as the earlier read.
        roomId = getArguments().getString("room_id");
        AppLog.i("course_id = "+course_id);
        AppLog.i("course_name = "+course_name);
        AppLog.i("course_description = "+course_description);
        AppLog.i("course_thumb = "+course_thumb);
        AppLog.i("--获取从Activiity中传过来的Websocket---webSocket = null "+(webSocket == null )+"  房间号 roomId = "+roomId);
    }

    /**
     * Builds the view and picks the mode from live_status. It wires the send-button state machine
     * and registers click handlers for send, share, the share icons and cancel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.i("--初始化聊天界面组件---");
        // The guard matters because onCreateView can run again while the fragment lives on, and
        // EventBus throws if the same subscriber registers twice. Unregistering happens only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        rootView = inflater.inflate(R.layout.chat_fragment_layout, container, false);
        et_message = (EditText) rootView.findViewById(R.id.et_message);
        tv_socket_status = (TextView) rootView.findViewById(R.id.tv_socket_status);
        rv_list = (RecyclerView) rootView.findViewById(R.id.rv_list);
        rl_input = (RelativeLayout) rootView.findViewById(R.id.rl_input);
        tv_send = (TextView) rootView.findViewById(R.id.tv_send);
        line = rootView.findViewById(R.id.line);
        btn_share = (UIButton) rootView.findViewById(R.id.btn_share);
        rl_share_container = (RelativeLayout) rootView.findViewById(R.id.rl_share_container);
        iv_qq = (ImageView) rootView.findViewById(R.id.iv_qq);
        iv_wechat = (ImageView) rootView.findViewById(R.id.iv_wechat);
        iv_wechat_friend = (ImageView) rootView.findViewById(R.id.iv_wechat_friend);
        iv_qzone = (ImageView) rootView.findViewById(R.id.iv_qzone);
        iv_weibo = (ImageView) rootView.findViewById(R.id.iv_weibo);
        tv_cancle = (TTfTextView) rootView.findViewById(R.id.tv_cancle);


        linearLayoutManager = new WrapLinearLayoutManager(getActivity());
        rv_list.setLayoutManager(linearLayoutManager);
         chatListAdapter = new ChatListAdapter(getActivity(), arrayList);
        rv_list.setAdapter(chatListAdapter);
        // Replay mode has no input row and no socket banner. Load-more is enabled, so reaching the
        // end of the list calls onLoadMoreRequested, which fetches the next page.
        if (live_status == 5) {
            getRePlayChatHistory();//视频回放 获取聊天记录
            rl_input.setVisibility(View.GONE);
            tv_socket_status.setVisibility(View.GONE);

            chatListAdapter.setOnLoadMoreListener(this);
            chatListAdapter.openLoadMore(9);
        }else if ((live_status == 2) || (live_status == 12) || (live_status == 1)) {
            getLiveChatHistory();// 获取聊天记录
            rl_input.setVisibility(View.VISIBLE);

            if (WebSocket.isJoinRoomSuccess) {
                tv_socket_status.setVisibility(View.GONE);
            } else {
                tv_socket_status.setVisibility(View.VISIBLE);
            }
        }
        // Only afterTextChanged changes state; the other two callbacks just log.
        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AppLog.i("输入文本之前的状态s = "+s+" start = "+start+"  count = "+count+" after = "+after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppLog.i("输入文字中的状态s = "+s+" start = "+start+"  before = "+before+" count = "+count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cached so the keyboard listener, which gets no text, can choose the same state.
                editTextInfo = s.toString();
                // Four outcomes. Keyboard up with empty text shows a disabled, unstyled button.
                // Keyboard down with empty text hides both the button and the divider. Any
                // non-empty text shows the enabled, styled button whether or not the keyboard is
                // up.
                if(isSoftKeybordIsShowing()){
                    if (CommonUtils.isEmpty(s.toString())){
                        unableSendKeybordShowing();
                    }else {
                        ableSendKeybordShowing();
                    }
                }else {
                    if (CommonUtils.isEmpty(s.toString())){
                        unableSendKeybordHidingng();
                    }else {
                        ableSendKeybordHidingng();
                    }
                }
            }
        });

        // Re-applies the same four-way choice when the keyboard opens or closes, using the cached
        // text.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (CommonUtils.isEmpty(editTextInfo)){
                    unableSendKeybordShowing();
                }else {
                    ableSendKeybordShowing();
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if (CommonUtils.isEmpty(editTextInfo)){
                    unableSendKeybordHidingng();
                }else {
                    ableSendKeybordHidingng();
                }
            }
        });

        tv_send.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_wechat_friend.setOnClickListener(this);
        iv_qzone.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        return rootView;
    }

    /**
     * Keyboard up, nothing typed: the button stays in view with the disabled colour and no
     * background, and taps are ignored.
     */
    private void unableSendKeybordShowing(){
        tv_send.setTextColor(getActivity().getResources().getColor(R.color.unable_send_text_color));
        tv_send.setBackground(null);
        tv_send.setVisibility(View.VISIBLE);
        tv_send.setEnabled(false);
        line.setVisibility(View.VISIBLE);
    }

    /**
     * Enabled state: white text on the send drawable, with the button and divider visible.
     */
    private void ableSendKeybordShowing(){
        tv_send.setTextColor(getActivity().getResources().getColor(R.color.white));
        tv_send.setEnabled(true);
        tv_send.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_live_send));
        tv_send.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

    }
    /**
     * Colour and background are left as they were; every enabled state sets both again before the
     * button is shown.
     */
    private void unableSendKeybordHidingng(){
        line.setVisibility(View.GONE);
        tv_send.setVisibility(View.GONE);
        tv_send.setEnabled(false);

    }
    /**
     * Same result as ableSendKeybordShowing, so non-empty text looks the same whether the keyboard
     * is up or down.
     */
    private void ableSendKeybordHidingng(){
        tv_send.setTextColor(getActivity().getResources().getColor(R.color.white));
        tv_send.setEnabled(true);
        tv_send.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_live_send));
        tv_send.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }

    /**
     * 判断软键盘是否出现
     */
    private boolean isSoftKeybordIsShowing() {
        // Compares the bottom of the visible window frame with two thirds of the decor height.
        // Example: decor height 1920 gives a threshold of 1280. With the keyboard up the frame
        // bottom might be 1100, so this returns true; without it the bottom stays near 1920 and it
        // returns false.
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return (screenHeight*2)/3 > r.bottom;
    }

    /**
     * Paging state for replay history. total_page comes from each response's pagination object;
     * current_page starts at 1 and only onLoadMoreRequested raises it; per_page is sent as a query
     * parameter.
     */
    private int total_page = 0;//聊天记录总页数
    private int current_page = 1;
    private int per_page = 10;
    /**
     * Loads recent messages for the live room with a GET that sends room_id and password
     * parameters and a bearer token header. A failure, a JSON error or an empty data list adds the
     * no-chat header instead. Each "txt" entry becomes a ChatMsgBean appended to the end of the
     * list.
     */
    private void getLiveChatHistory() {

        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId + "");
        params.put("password", "123");

        OkHttpUtils.get().url(Config.LIVE_CHAT_HISTORY).params(params).addHeader("Authorization", "bearer " + getPreferencesToken()).build().execute(new CustomCallback() {

            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.i("获取10条消息列表--失败" + e.getMessage());
                showNodataTips(live_status);
            }

            @Override
            public void onSuccess(String response) {
                AppLog.i("获取10条消息列表--成功" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 1 is handled; any other code leaves the list unchanged and adds no
                    // tip.
                    if (1 == jsonObject.optInt("code")) {
                        AppLog.i("-----------------" + jsonObject.optInt("code"));
                        liveChatMsgListBean = (LiveChatMsgListBean) JSONUtil.jsonStrToObject(response, new TypeToken<LiveChatMsgListBean>() {}.getType());
                        AppLog.i("直播状态" + live_status + " history mesage size = " + liveChatMsgListBean.getData().size());
                        if (liveChatMsgListBean.getData().size() == 0) {
                            showNodataTips(live_status);
                            return;
                        }

                        for (int i = 0; i < liveChatMsgListBean.getData().size(); i++) {
                            // Starts from a blank bean and fills it with setters. The position is
                            // the loop index, so skipped non-"txt" entries leave gaps in the
                            // positions.
                            ChatMsgBean chatMsgBean = new ChatMsgBean(0, 0, 0, "", "", 0, "", "", "", "");
                            chatMsgBean.setMsgPosition(i);
                            Data data = liveChatMsgListBean.getData().get(i);
                            if ("txt".equals(data.getPayload().getMsg_type())) {
                                // A message counts as sent by this user when its user id equals
                                // the logged-in "id" in Session; otherwise it is shown as
                                // received.
                                if (data.getPayload().getExt().getWeichat().getUser_id() == Session.getInt("id")) {
                                    chatMsgBean.setSendType(ChatConstant.SEND_TYPE_SEND);
                                } else {
                                    chatMsgBean.setSendType(ChatConstant.SEND_TYPE_RECEIVE);
                                }
                                chatMsgBean.setMsgType(ChatConstant.MSG_TYPE_TXT);
                                chatMsgBean.setSendTime(data.getSend_at());
                                chatMsgBean.setSendName(data.getPayload().getExt().getWeichat().getUser().getName());
                                chatMsgBean.setSendId(data.getPayload().getExt().getWeichat().getUser_id());
                                chatMsgBean.setSendGravatar(data.getPayload().getExt().getWeichat().getUser().getGravatar());
                                chatMsgBean.setMessage(data.getPayload().getMsg());
                                AppLog.i("------------------第" + i + "条消息  信息");
                                AppLog.i("sendName = " + data.getPayload().getExt().getWeichat().getUser().getName());
                                AppLog.i("message = " + data.getPayload().getMsg());
                                AppLog.i("-----------------------------");
                                // Inserting at the current data size appends, so the server order
                                // is kept.
                                chatListAdapter.add(chatListAdapter.getData().size(), chatMsgBean);

                            }
                        }
                        // Jumps to the newest message, then resets the send controls to the hidden
                        // state used for empty text.
                        rv_list.scrollToPosition(chatListAdapter.getItemCount()-1);//从中间滚动到底部的
                        unableSendKeybordHidingng();
                    }
                } catch (JSONException e) {
                    showNodataTips(live_status);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds one replay page while it is parsed; setData appends it to the adapter and clears it.
     */
    private ArrayList<ChatMsgBean> historyList = new ArrayList<>();
    /**
     * Fetches one replay page: the room id goes in the URL path, page and per_page go in the
     * query, and no auth header is sent. Failures on the first page show the tip header; failures
     * on later pages only stop the load-more spinner.
     */
    private void getRePlayChatHistory() {

        HashMap<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(current_page));
        params.put("per_page", Integer.toString(per_page));

        OkHttpUtils.get().url(Config.LIVE_REPLAY_CHAT_HISTORY +"/"+roomId).params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.i("视频回放 获取消息列表失败" + e.getMessage());
                // A later page failing leaves the loaded messages in place and ends this load-more
                // round.
                if (current_page > 1) {
                    chatListAdapter.loadComplete();
                    return;
                }
                showNodataTips(live_status);
            }

            @Override
            public void onSuccess(String response) {
                AppLog.i("视频回放 获取消息列表成功" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    AppLog.i("地址："+Config.LIVE_REPLAY_CHAT_HISTORY +"/"+roomId);
                    AppLog.largeLog("------聊天记录------------"+response);
                    // Any code other than 1 ends the call with no list change and no loadComplete.
                    if (1 == jsonObject.optInt("code")) {
                        liveChatMsgListBean = (LiveChatMsgListBean) JSONUtil.jsonStrToObject(response, new TypeToken<LiveChatMsgListBean>() {}.getType());
                        AppLog.i("liveChatMsgListBean == null ? "+(liveChatMsgListBean==null));
                        // Refreshed on every page, so the last response decides when paging stops.
                        total_page =  jsonObject.optJSONObject("pagination").optInt("total_page");
                        AppLog.i("liveChatMsgListBean total_page = "+total_page);
                        AppLog.i("liveChatMsgListBean.getData() is Null" + (liveChatMsgListBean.getResult()==null));
                        // A page with a null or empty result returns before setData runs: the
                        // first page shows the tip, and a later page ends paging.
                        if (liveChatMsgListBean.getResult() == null || liveChatMsgListBean.getResult().size() == 0) {
                            if (current_page > 1) {
                                chatListAdapter.loadComplete();
                            } else {
                                showNodataTips(live_status);
                            }
                            return;
                        }
                        for (int i = 0; i < liveChatMsgListBean.getResult().size(); i++) {
                            ChatMsgBean chatMsgBean = new ChatMsgBean(0, 0, 0, "", "", 0, "", "", "", "");
                            chatMsgBean.setMsgPosition(i);
                            Data data = liveChatMsgListBean.getResult().get(i);
                            if ("txt".equals(data.getPayload().getMsg_type())) {
                                // Entries without ext are logged and skipped, so one malformed
                                // record does not abort the page.
                                if (data.getPayload().getExt() == null) {
                                    AppLog.i("第"+current_page+"页消息格式错误");
                                } else {
                                    if (data.getPayload().getExt().getWeichat().getUser_id() == Session.getInt("id")) {
                                        chatMsgBean.setSendType(ChatConstant.SEND_TYPE_SEND);
                                    } else {
                                        chatMsgBean.setSendType(ChatConstant.SEND_TYPE_RECEIVE);
                                    }

                                    if ("txt".equals(data.getPayload().getMsg_type())) {
                                        chatMsgBean.setMsgType(ChatConstant.MSG_TYPE_TXT);
                                    } else {
                                        chatMsgBean.setMsgType(-1);
                                    }
                                    chatMsgBean.setSendTime(data.getSend_at());
                                    chatMsgBean.setSendName(data.getPayload().getExt().getWeichat().getUser().getName());
                                    chatMsgBean.setSendId(data.getPayload().getExt().getWeichat().getUser_id());
                                    chatMsgBean.setSendGravatar(data.getPayload().getExt().getWeichat().getUser().getGravatar());
                                    chatMsgBean.setMessage(data.getPayload().getMsg());
                                    AppLog.i("------------------第" + i + "条消息  信息");
                                    AppLog.i("sendName = " + data.getPayload().getExt().getWeichat().getUser().getName());
                                    AppLog.i("sendGravatar =  " + data.getPayload().getExt().getWeichat().getUser().getGravatar());
                                    AppLog.i("message = " + data.getPayload().getMsg());
                                    AppLog.i("-----------------------------");
                                    // Collected in server order, and flushed to the adapter only
                                    // after the whole page is parsed.
                                    historyList.add(chatMsgBean);
                                }
                            }
                        }
                        // Reached only after at least one result entry; if every entry was
                        // skipped, an empty buffer is flushed.
                        setData();
                    }
                } catch (JSONException e) {
                    showNodataTips(live_status);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Appends the buffered page and clears the buffer. Load-more is ended once current_page
     * reaches total_page. Example: total_page 3 means pages 1 and 2 only append, and page 3
     * appends and calls loadComplete. If total_page is 0, the first page already ends paging.
     */
    private void setData() {
        if (current_page >=total_page) {
            chatListAdapter.addData(historyList);
            chatListAdapter.loadComplete();
            historyList.clear();
            AppLog.i("----------------current_page = "+current_page);
            AppLog.i("----------------total_page = "+total_page);
        } else {
            chatListAdapter.addData(historyList);
            historyList.clear();
        }

    }
    /**
     * Returns early if the fragment is detached, since the layout inflater comes from the
     * activity. Each call adds another header view. The tv_send echo and the livechat event remove
     * all headers before adding a message.
     */
    private void showNodataTips(int live_status) {
        if (getActivity() == null) {
            return;
        }
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.new_nodata_tipsview, null);
        ImageView noNetworkImage = (ImageView) inflate.findViewById(R.id.tipImage);
        noNetworkImage.setImageResource(R.mipmap.header);
        // Replay mode and live mode use different tip strings.
        if (live_status == 5) {
            TTfTextView tv_tip = (TTfTextView) inflate.findViewById(R.id.tv_tip);
            tv_tip.setText(R.string.no_chat);
        }else{
            TTfTextView tv_tip = (TTfTextView) inflate.findViewById(R.id.tv_tip);
            tv_tip.setText(R.string.no_chat_tips);
        }
        chatListAdapter.addHeaderView(inflate);
    }

    /**
     * Handles the send button, the share panel toggle and the share target icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Sending needs the "islogin" session flag. Without it the user is sent to
                // LoginActivity with request code 10, which onActivityResult handles.
                if (Session.getBoolean("islogin", false)) {
                    String message = et_message.getText().toString().trim();
                    // Text is trimmed first, so whitespace-only input is refused with a toast.
                    if (TextUtils.isEmpty(message)) {
                        T.s("消息不能为空");
                        return;
                    }


                    // Sending is allowed only in the live statuses 1, 2 and 12; other statuses get
                    // a toast and nothing is sent.
                    if (!((live_status == 2)
                            || (live_status == 12)
                            || (live_status == 1))) {
                        T.s("直播已结束不能发送弹幕了");
                        return;
                    }
                    // Arguments are sender name, avatar, user id, room, text, chat type and
                    // message kind. The message is not shown locally until the server's echo
                    // reaches sendTxtMsgCallBack.
                    webSocket.sendMessageToGroup(Session.getString("name"),
                            Session.getString("gravatar"),
                            Session.getInt("id"), roomId, message,
                            ChatConstant.CHAT_TYPE_LIVECHAT,
                            "txt", new WebSocketSendListener() {
                                // Only text is sent from here, so the image, emoji and red-packet
                                // callbacks do nothing.
                                @Override
                                public void sendImgMsgCallBack(String message) {
                                }

                                @Override
                                public void sendEmojiMsgCallBack(String message) {
                                }

                                @Override
                                public void sendRedPacketMsgCallBack(String message) {
                                }

                                // Parses the server echo and shows the sent message using the
                                // server's own fields (time, name, text) rather than the local
                                // input.
                                @Override
                                public void sendTxtMsgCallBack(String message) {
                                    AppLog.i("-----发送群聊消息成功---" + message);
                                    final SocketTxtMsgSendBackBean socketTxtMsgBackBean;

                                    socketTxtMsgBackBean = (SocketTxtMsgSendBackBean) JSONUtil.jsonStrToObject(message, new TypeToken<SocketTxtMsgSendBackBean>() {}.getType());
                                    AppLog.i("socketTxtMsgBackBean == null ? "+(socketTxtMsgBackBean == null));
                                    // Echoes whose status is not "success" are dropped without any
                                    // message to the user.
                                    if ("success".equals(socketTxtMsgBackBean.getStatus())) {
                                        String sendTime = socketTxtMsgBackBean.getData().getSend_at();
                                        String sendName = socketTxtMsgBackBean.getData().getPayload().getExt().getWeichat().getUser().getName();
                                        final String sentText = socketTxtMsgBackBean.getData().getPayload().getMsg();
                                        String sendGravatar = socketTxtMsgBackBean.getData().getPayload().getExt().getWeichat().getUser().getGravatar();
                                        int sendId = socketTxtMsgBackBean.getData().getPayload().getExt().getWeichat().getUser_id();

                                        int msgType = -1;
                                        if ("txt".equals(socketTxtMsgBackBean.getData().getPayload().getMsg_type())) {
                                            msgType = ChatConstant.MSG_TYPE_TXT;
                                        }

                                        AppLog.i("--------arrayList.size() = "+arrayList.size());
                                        AppLog.i("--------ChatConstant.SEND_TYPE_SEND = "+ChatConstant.SEND_TYPE_SEND);
                                        AppLog.i("--------sendTime = "+sendTime);
                                        AppLog.i("--------sendName = "+sendName);
                                        AppLog.i("--------sendId = "+sendId);
                                        AppLog.i("--------message = "+sentText);
                                        AppLog.i("--------msgType = "+msgType);
                                        // Marked SEND_TYPE_SEND whatever sender id the echo
                                        // carries; the position is arrayList.size() when the bean
                                        // is built.
                                        final ChatMsgBean chatMsgBean = new ChatMsgBean(
                                                arrayList.size(), // position
                                                ChatConstant.SEND_TYPE_SEND, // send or receive
                                                msgType, // msg type
                                                sendTime, // sendTime
                                                sendName, // user name
                                                sendId,
                                                "0", // group ID
                                                sendGravatar, // user head
                                                sentText, // message
                                                null // option msg
                                        );

                                        // If the fragment was detached before the echo arrived,
                                        // the message is dropped instead of touching a missing
                                        // activity.
                                        Activity activity = getActivity();
                                        if (activity == null) {
                                            return;
                                        }
                                        // Posted with runOnUiThread so the adapter, list and input
                                        // box are changed on the main thread.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Tip headers go first so the new message is not
                                                // shown below a "no chat" tip.
                                                chatListAdapter.removeAllHeaderView();
                                                chatListAdapter.notifyDataSetChanged();
                                                chatListAdapter.add(chatListAdapter.getItemCount(), chatMsgBean);
                                                rv_list.scrollToPosition(chatListAdapter.getItemCount()-1);
                                                // Clearing the box fires the text watcher, which
                                                // puts the send button back into its empty-text
                                                // state.
                                                et_message.setText("");
                                            }
                                        });

                                    }
                                }
                            });

                } else {
                    AppLog.i("没有登录需要登录--------准备跳转 LoginActivity");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 10);
                }
                break;

            // Shows the share panel in place of the input row; tv_cancle reverses it.
            case R.id.btn_share:
                rl_input.setVisibility(View.GONE);
                rl_share_container.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cancle:
                rl_input.setVisibility(View.VISIBLE);
                rl_share_container.setVisibility(View.GONE);
                break;

            // Each share icon passes its own index to InstallUtils.isInstall and stops if it
            // returns false. Otherwise it shares the course id, name, description and thumbnail to
            // its matching SHARE_MEDIA target.
            case R.id.iv_qq:
                if(!InstallUtils.isInstall(0)){
                    return;
                }
                ShareUtils.shareLive(getActivity(), SHARE_MEDIA.QQ,course_id,course_name,course_description,course_thumb);
                break;
            case R.id.iv_wechat:
                if(!InstallUtils.isInstall(1)){
                    return;
                }
                ShareUtils.shareLive(getActivity(), SHARE_MEDIA.WEIXIN,course_id,course_name,course_description,course_thumb);
                break;
            case R.id.iv_wechat_friend:
                if(!InstallUtils.isInstall(2)){
                    return;
                }
                ShareUtils.shareLive(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE,course_id,course_name,course_description,course_thumb);
                break;
            case R.id.iv_qzone:
                if(!InstallUtils.isInstall(3)){
                    return;
                }
                ShareUtils.shareLive(getActivity(), SHARE_MEDIA.QZONE,course_id,course_name,course_description,course_thumb);
                break;
            case R.id.iv_weibo:
                if(!InstallUtils.isInstall(4)){
                    return;
                }
                ShareUtils.shareLive(getActivity(), SHARE_MEDIA.SINA,course_id,course_name,course_description,course_thumb);
                break;

            default:
                break;
        }
    }


    /**
     * Only request code 10 with RESULT_OK is handled. The socket is rebuilt with the new token and
     * joins the room again, so sending works without reopening the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    AppLog.i("更改了  登录成功了");
                    webSocket.initWebSocket(getPreferencesToken());
                    AppLog.i("webSocket ==  NULL ? "+(webSocket == null)+"  room_id  = "+roomId);
                    webSocket.joinChatRoom(roomId, ChatConstant.CHAT_TYPE_LIVECHAT);
                }
                break;
        }
    }

    /**
     * 接收事件
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {

        // Runs on the main thread (ThreadMode.MAIN) and dispatches on the event name. For
        // "livechat", messages whose "from" equals the user's own id are skipped, because the send
        // echo already added them. When no id is stored, the compare uses "-1", so every message
        // is shown.
        if ("livechat".equals(messageEvent.name)) {
            AppLog.i("---------Fragment展示接收到的消息------" + messageEvent.message);
            SocketTxtMsgReceiveBackBean socketTxtMsgReceiveBackBean = (SocketTxtMsgReceiveBackBean) JSONUtil.jsonStrToObject(messageEvent.message, new TypeToken<SocketTxtMsgReceiveBackBean>() {}.getType());
            if (!socketTxtMsgReceiveBackBean.getFrom().equals(Session.getInt("id", -1) + "")) {
                AppLog.i("-----socketTxtMsgReceiveBackBean = NULL "+(socketTxtMsgReceiveBackBean==null));

                String sendTime = socketTxtMsgReceiveBackBean.getSend_at();
                String sendName = socketTxtMsgReceiveBackBean.getPayload().getExt().getWeichat().getUser().getName();
                int sendId = socketTxtMsgReceiveBackBean.getPayload().getExt().getWeichat().getUser_id();
                String sendGravatar = socketTxtMsgReceiveBackBean.getPayload().getExt().getWeichat().getUser().getGravatar();
                String receivedText = socketTxtMsgReceiveBackBean.getPayload().getMsg();
                int msgType = -1;
                if ("txt".equals(socketTxtMsgReceiveBackBean.getPayload().getMsg_type())) {
                    msgType = ChatConstant.MSG_TYPE_TXT;
                }

                ChatMsgBean chatMsgBean = new ChatMsgBean(
                        arrayList.size(), // position
                        ChatConstant.SEND_TYPE_RECEIVE, // send or receive
                        msgType, // msg type
                        sendTime, // sendTime
                        sendName, // user name
                        sendId,
                        "0", // group ID
                        sendGravatar, // user head
                        receivedText, // message
                        null // option msg
                );
                // Tip headers are removed before the first real message appears; the new message
                // is inserted at index arrayList.size().
                chatListAdapter.removeAllHeaderView();
                chatListAdapter.notifyDataSetChanged();
                chatListAdapter.add(arrayList.size(), chatMsgBean);
                rv_list.scrollToPosition(chatListAdapter.getItemCount()-1);
            }
        } else if ("img".equals(messageEvent.name) || "redpacket".equals(messageEvent.name)) {
            // 图片和红包消息在此不处理
        }else if ("hideInput".equals(messageEvent.name)){
            AppLog.i("接收到隐藏输入框MSG");
            rl_input.setVisibility(View.GONE);
        }
        else if ("fullScreenSend".equals(messageEvent.name)) {
            // Handles a send echo forwarded as an event. Successful echoes are appended as sent
            // messages and the input box is cleared; any other status shows a toast.
            final SocketTxtMsgSendBackBean socketTxtMsgBackBean = (SocketTxtMsgSendBackBean) JSONUtil.jsonStrToObject(messageEvent.message, new TypeToken<SocketTxtMsgSendBackBean>() {}.getType());
            if ("success".equals(socketTxtMsgBackBean.getStatus())) {
                String sendTime = socketTxtMsgBackBean.getData().getSend_at();
                String sendName = socketTxtMsgBackBean.getData().getPayload().getExt().getWeichat().getUser().getName();
                final String message = socketTxtMsgBackBean.getData().getPayload().getMsg();
                String sendGravatar = socketTxtMsgBackBean.getData().getPayload().getExt().getWeichat().getUser().getGravatar();
                int sendId = socketTxtMsgBackBean.getData().getPayload().getExt().getWeichat().getUser_id();

                int msgType = -1;
                if ("txt".equals(socketTxtMsgBackBean.getData().getPayload().getMsg_type())) {
                    msgType = ChatConstant.MSG_TYPE_TXT;
                }
                AppLog.i("--------arrayList.size() = "+arrayList.size());
                AppLog.i("--------ChatConstant.SEND_TYPE_SEND = "+ChatConstant.SEND_TYPE_SEND);
                AppLog.i("--------sendTime = "+sendTime);
                AppLog.i("--------sendName = "+sendName);
                AppLog.i("--------sendId = "+sendId);
                AppLog.i("--------message = "+message);
                AppLog.i("--------msgType = "+msgType);
                final ChatMsgBean chatMsgBean = new ChatMsgBean(
                        arrayList.size(), // position
                        ChatConstant.SEND_TYPE_SEND, // send or receive
                        msgType, // msg type
                        sendTime, // sendTime
                        sendName, // user name
                        sendId,
                        "0", // group ID
                        sendGravatar, // user head
                        message, // message
                        null // option msg
                );
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Unlike the livechat path, tip headers are not removed here.
                        chatListAdapter.add(arrayList.size(), chatMsgBean);
                        rv_list.scrollToPosition(chatListAdapter.getItemCount()-1);
                        et_message.setText("");

                    }
                });
            } else {
                T.s("群聊文字信息错误!");
            }
        }
    }

    /**
     * Pairs with the registration in onCreateView. The subscription outlives the view, so events
     * can arrive between onDestroyView and this call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Raises the page before fetching. Example: after page 1, the first load-more asks for page 2.
     * A failed page is not retried, because the counter has already moved on.
     */
    @Override
    public void onLoadMoreRequested() {
        current_page++;
       getRePlayChatHistory();
    }

    /**
     * Used as the bearer token for live history and to rebuild the socket after login.
     */
    public String getPreferencesToken() {
        return Session.getString("token");
    }
}
