/*
 * Abstract base for a chat history row: it fills the parts every message shares and leaves the
 * message body to subclasses. The constructor calls initView, which first lets the subclass
 * inflate its layout through onInflatView, then finds the shared timestamp, avatar, bubble,
 * nickname, progress and status views, then calls onFindViewById. setUpView rebinds the row:
 * setUpBaseView fills the shared views, onSetUpView fills the subclass part, and setClickListener
 * wires the avatar. A message counts as the current user's own when its user name equals Session's
 * "name" value.
 */
package com.jaldabex.xuetianxia.widget.TTChatRow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.DateUtils;
import com.jaldabex.xuetianxia.ChatUI.adapter.EaseMessageAdapter;
import com.jaldabex.xuetianxia.ChatUI.utils.EaseUserUtils;
import com.jaldabex.xuetianxia.ChatUI.widget.EaseChatMessageList;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.HistoryChatBean;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class TTChatRow extends LinearLayout {
    protected final static String TAG = TTChatRow.class.getSimpleName();
    protected Context context;
    protected Activity activity;
    protected BaseAdapter adapter;
    protected HistoryChatBean.ResultBean message;
    protected int position;
    protected LayoutInflater inflater;
    protected TextView timeStampView;
    protected CircleImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected TextView percentageView;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;


    /**
     * The context must be an Activity, since it is cast without a check. initView runs here, so
     * the subclass hooks execute before the subclass's own field initialisers have run.
     */
    public TTChatRow(Context context, HistoryChatBean.ResultBean message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity= (Activity) context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // This call must come first, because the lookups below search views the subclass inflates
        // into this row; before that they would find nothing.
        onInflatView();

        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (CircleImageView) findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        usernickView = (TextView) findViewById(R.id.tv_userid);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        onFindViewById();
    }



    protected abstract void onInflatView();

    protected abstract void onFindViewById();


    /**
     * A row can be rebound to another message, so message and position are replaced before the
     * three setup steps, which all read them.
     */
    public void setUpView(HistoryChatBean.ResultBean message, int position) {
        this.message = message;
        this.position = position;


        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    protected abstract void onSetUpView();

    private void setUpBaseView() {
        // 设置时间戳
        TextView timestamp = (TextView) findViewById(R.id.timestamp);
        try {
            if (timestamp != null) {
                // The first row always shows its date. Any other row parses its own date and the
                // date of the row above, taken from adapter.getItem(position - 1). It shows its
                // own date only when DateUtils.isCloseEnough says the two are not close, so a run
                // of messages sent close together shares one timestamp.
                if (position == 0) {
                    timestamp.setText(message.getExt().getWeichat().getDate());
                    timestamp.setVisibility(View.VISIBLE);
                } else {
                    // 显示时间戳规则
                    HistoryChatBean.ResultBean prevMessage = (HistoryChatBean.ResultBean) adapter.getItem(position - 1);
                    Calendar c = Calendar.getInstance();
                    Calendar c1 = Calendar.getInstance();
                    // Dates must match "yyyy-MM-dd HH:mm:ss". A parse failure lands in the empty
                    // catch below, which skips only the timestamp setup.
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(message.getExt().getWeichat().getDate()));
                    c1.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(prevMessage.getExt().getWeichat().getDate()));
                    if (prevMessage == null || !DateUtils.isCloseEnough(c.getTimeInMillis(), c1.getTimeInMillis())) {
                        timestamp.setText(message.getExt().getWeichat().getDate());
                        timestamp.setVisibility(View.VISIBLE);
                    } else {
                        timestamp.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
        }

        // Both branches set the avatar, but only messages from others also set the nickname and
        // make it visible. Any exception along the getExt chain is swallowed and leaves the views
        // unchanged.
        try {
            // 设置用户头像/id
            if (message.getExt().getWeichat().getUser().getName().equals(Session.getString("name"))) {
                EaseUserUtils.setUserAvatar(context, message, userAvatarView);
            } else {
                EaseUserUtils.setUserAvatar(context, message, userAvatarView);
                EaseUserUtils.setUserNick(message, usernickView);
                usernickView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        // When the adapter is an EaseMessageAdapter, its show-avatar and show-nickname flags
        // override the visibility set above. Its bubble drawable replaces the background only when
        // it is non-null, with own and others' drawables chosen by the same name check.
        if (adapter instanceof EaseMessageAdapter) {
            if (((EaseMessageAdapter) adapter).isShowAvatar())
                userAvatarView.setVisibility(View.VISIBLE);
            else
                userAvatarView.setVisibility(View.GONE);
            if (usernickView != null) {
                if (((EaseMessageAdapter) adapter).isShowUserNick())
                    usernickView.setVisibility(View.VISIBLE);
                else
                    usernickView.setVisibility(View.GONE);
            }
            try {

                if (message.getExt().getWeichat().getUser().getName().equals(Session.getString("name"))) {
                    if (((EaseMessageAdapter) adapter).getMyBubbleBg() != null)
                        bubbleLayout.setBackgroundDrawable(((EaseMessageAdapter) adapter).getMyBubbleBg());
                } else {
                    if (!message.getExt().getWeichat().getUser().getName().equals(Session.getString("name"))) {
                        if (((EaseMessageAdapter) adapter).getOtherBuddleBg() != null)
                            bubbleLayout.setBackgroundDrawable(((EaseMessageAdapter) adapter).getOtherBuddleBg());
                    }
                }
            } catch (Exception e) {

            }

        }
    }

    protected abstract void onUpdateView();

    protected abstract void onBubbleClick();

    private void setClickListener() {
        // A tap on the avatar reports the signed-in Hyphenate user for own messages and
        // message.getFrom() for others. It does nothing while itemClickListener is null.
        userAvatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    if (message.getExt().getWeichat().getUser().getName().equals(Session.getString("name"))) {
                        itemClickListener.onUserAvatarClick(EMClient.getInstance().getCurrentUser());
                    } else {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            }
        });

    }

}
