/*
 * Shows the chat history of one live section. onCreate registers with EventBus before initData
 * asks FetchLiveHistoryChat to load the history for section_id, so the completion event cannot be
 * missed. When a TTEvent with message "chat/record" arrives on the main thread, fillData takes the
 * fetcher's bean and fills the list. An empty view stands in whenever the list has no rows, and
 * onDestroy unregisters from EventBus.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.LiveHistoryChatAdapter;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.HistoryChatBean;
import com.jaldabex.xuetianxia.ui.live.model.FetchLiveHistoryChat;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveHistoryChatActivity extends BaseActivity implements View.OnClickListener{

    private IconFontTextView ifBack;
    private TTfTextView tvTitle;
    private RelativeLayout rlTitle;
    private ListView lvMessage;
    /**
     * Taken from the fetcher on each "chat/record" event; its result list backs the adapter.
     */
    private HistoryChatBean mMHistoryChatBean;
    private FetchLiveHistoryChat mFetchLiveHistoryChat;
    private LiveHistoryChatAdapter mLiveHistoryChatAdapter;
    private int section_id;
    private int course_id;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_history_chat);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        ifBack = (IconFontTextView) findViewById(R.id.if_back);
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);
        lvMessage = (ListView) findViewById(R.id.list);
        tvTitle.setText("聊天记录");
    }

    private void initData() {
        // The second arguments are used when the intent has no such extras.
        section_id = getIntent().getIntExtra("section_id", 11128);
        course_id = getIntent().getIntExtra("course_id", 1);
        //聊天记录
        mFetchLiveHistoryChat = new FetchLiveHistoryChat();
        mFetchLiveHistoryChat.getHistoryData(section_id);
    }

    private void initEvent() {
        ifBack.setOnClickListener(this);
        initEmptyView(lvMessage);
    }

    /**
     * Builds the empty view only once and adds it to the list's parent so it can be laid out;
     * setEmptyView then lets ListView show it when the adapter has no rows. It starts GONE, so
     * nothing shows before an adapter exists.
     */
    protected void initEmptyView(ListView lv_message) {

        if (emptyView == null) {
            emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, null);
            iv_refresh = (ImageView) emptyView.findViewById(R.id.iv_refresh);
            emptyView.setTag("emptyView");
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            emptyView.setVisibility(View.GONE);
            emptyView.setPadding(10, 10, 0, 0);
            ViewGroup vg = (ViewGroup) lv_message.getParent();

            if (vg != null) {
                vg.addView(emptyView);
            }
            lv_message.setEmptyView(emptyView);
        }
    }

    /**
     * The first event builds the adapter on the current result list. Later events only call
     * notifyDataSetChanged, so the adapter keeps showing the list object it was built with.
     */
    private void initListView() {
        if (mLiveHistoryChatAdapter == null) {
            mLiveHistoryChatAdapter = new LiveHistoryChatAdapter(this, mMHistoryChatBean.getResult());
            lvMessage.setAdapter(mLiveHistoryChatAdapter);
        }else {
            mLiveHistoryChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.if_back:
                finish();
                break;
        }
    }

    /**
     * Ignores every TTEvent whose message is not "chat/record". Delivery on the main thread lets
     * it touch the ListView directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN )
    public void fillData(TTEvent event){
        if(event.getMessage().equals("chat/record")){
            mMHistoryChatBean = mFetchLiveHistoryChat.mHistoryChatBean;
            //刷新列表
            initListView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching the activity once it is gone.
        EventBus.getDefault().unregister(this);
    }
}
