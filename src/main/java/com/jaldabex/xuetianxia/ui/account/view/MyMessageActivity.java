/*
 * Shows a message screen with two tabs, notifications and private chats, each backed by a fragment
 * in a ViewPager. initView looks up the views, initData registers with EventBus and sets the
 * header text, and initEvent builds the fragments, the pager adapter and the click handlers.
 * initData and initEvent use views found in initView, so that step has to run first. The selected
 * tab is tracked in mFlag, which the header's right-hand button reads to decide between marking
 * all notifications read through the notification fragment and checking the stored private-message
 * count. EventBus is unregistered in onDestroy.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.MessageEvent;
import com.jaldabex.xuetianxia.restructure.base.BaseActivity2;
import com.jaldabex.xuetianxia.ui.live.model.WebSocket;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ChatConstant;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统消息/私信
 */

public class MyMessageActivity extends BaseActivity2 {

    private WebSocket webSocket;

    private TabLayout tl_tab;
    private ViewPager vp_content;
    /** 标题 **/
    private String[] tabName = {"通知", "私聊"};
    /** fragment集合 **/
    private ArrayList<Fragment> arrayTabList = new ArrayList<>();

    private ImageView include_iv_back;
    private TTfTextView include_tv_title;
    private IconFontTextView include_iv_next;

    /**
     * Index of the selected tab: 0 for notifications, 1 for private chat. Only the tab listener
     * sets it, and only the mark-all-read button reads it.
     */
    private int mFlag = 0;


    @Override
    public int initLayout() {
        return R.layout.system_and_single_msg_layout;
    }

    @Override
    public void initView() {

        include_tv_title = (TTfTextView) findViewById(R.id.include_tv_title);
        include_iv_next = (IconFontTextView) findViewById(R.id.include_iv_next);
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        include_iv_back = (ImageView) findViewById(R.id.include_iv_back);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        include_tv_title.setText("消息");
        include_iv_next.setVisibility(View.VISIBLE);
        include_iv_next.setText("全部已读");
        include_iv_next.setTextSize(14);
    }

    @Override
    public void initEvent() {

        // Builds one fragment per tab name, in the same order, so list index 0 is the
        // MyNotifyFragment that the mark-all-read handler casts to. A name array with more than
        // two entries would add tabs without fragments.
        for (int m = 0; m < tabName.length; m++) {
            tl_tab.addTab(tl_tab.newTab().setText(tabName[m]));
            if (m == 0) {
                MyNotifyFragment systemFragment = MyNotifyFragment.newInstance(m, true);
                arrayTabList.add(systemFragment);
            } else if (m == 1) {
                MyPriMsgFragment singleMsgFragment = new MyPriMsgFragment();
                singleMsgFragment.setType(ChatConstant.CHAT_SINGLE);
                arrayTabList.add(singleMsgFragment);
            }
        }

        // Matches on the tab text rather than the index, so these strings must stay equal to the
        // entries in tabName, which also supply the page titles through getPageTitle.
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if ("通知".equals(tab.getText())) {
                    AppLog.i("系统消息");
                    mFlag = 0;
                } else if ("私聊".equals(tab.getText())) {
                    AppLog.i("私聊");
                    mFlag = 1;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ContentPagerAdapter viewPagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        vp_content.setAdapter(viewPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, replacing the tabs
        // added in the loop above. The selection listener registered earlier stays attached.
        tl_tab.setupWithViewPager(vp_content);

        include_iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        include_iv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // On the private tab no request is sent, and a toast appears only when the stored
                // pri_num count is zero or less. On the notification tab, id 0 with status 1 asks
                // for every notification to be marked read.
                if (mFlag == 1) {
                    if (Session.getInt("pri_num", 0) <= 0) {
                        T.s("私信列表已无未读消息");
                    }
                } else {
                    ((MyNotifyFragment) arrayTabList.get(0)).putReaded(0, 1);
                }
            }
        });
    }


    /** 获得当前活动时，返回事件的处理方法 **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {

        // Both checks only log the incoming system or chat message. Neither list is reloaded here.
        if ("systemMsg".equals(messageEvent.name)) {
            AppLog.i("收到系统发来的一条新消息-----" + messageEvent.message);
        }

        if ("chat".equals(messageEvent.name)) {
            AppLog.i("收到用户发来的一条新消息-----" + messageEvent.message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so that unregister runs only when the register call in initData actually
        // happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return arrayTabList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager may return an existing fragment, such as one restored after the
            // activity is recreated, instead of calling getItem. Storing it back keeps
            // arrayTabList pointing at the fragment on screen, which the mark-all-read cast relies
            // on.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            arrayTabList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return arrayTabList.size();
        }

        /** fragment的标题 **/
        @Override
        public CharSequence getPageTitle(int position) {
            return tabName[position];
        }
    }

}
