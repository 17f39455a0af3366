package com.jaldabex.xuetianxia.ChatUI.widget.chatrow;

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
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;
import com.jaldabex.xuetianxia.ChatUI.adapter.EaseMessageAdapter;
import com.jaldabex.xuetianxia.ChatUI.utils.EaseUserUtils;
import com.jaldabex.xuetianxia.ChatUI.widget.EaseChatMessageList;
import com.jaldabex.xuetianxia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One row of the chat message list, for an EMMessage; subclasses inflate and fill their own
 * layout. The row layout may hold the base views (timestamp, iv_userhead, bubble, tv_userid,
 * progress_bar, msg_status); those it lacks are skipped. The sender and the time come from the
 * message's "weichat" attribute ({date, user{name, gravatar}}).
 */
public abstract class EaseChatRow extends LinearLayout {
    protected final static String TAG = EaseChatRow.class.getSimpleName();
    protected Context context;
    protected Activity activity;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected LayoutInflater inflater;
    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected TextView percentageView;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        onInflatView();

        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        usernickView = (TextView) findViewById(R.id.tv_userid);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        onFindViewById();
    }

    protected abstract void onInflatView();

    protected abstract void onFindViewById();

    /**
     * Rows are reused: message and position are replaced, then the base views, the subclass views
     * and the click listeners are bound again.
     */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;

        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    protected abstract void onSetUpView();

    private static String getDate(EMMessage message) {
        try {
            return message.getJSONObjectAttribute("weichat").optString("date");
        } catch (Exception e) {
            return "";
        }
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            String date = getDate(message);
            // The first row always shows its time; a later row only when it is not close to the
            // time of the row before.
            boolean show = true;
            if (position > 0) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar c = Calendar.getInstance();
                    Calendar c1 = Calendar.getInstance();
                    c.setTime(format.parse(date));
                    c1.setTime(format.parse(getDate((EMMessage) adapter.getItem(position - 1))));
                    show = !DateUtils.isCloseEnough(c.getTimeInMillis(), c1.getTimeInMillis());
                } catch (Exception e) {
                    show = true;
                }
            }
            timeStampView.setText(date);
            timeStampView.setVisibility(show && date.length() > 0 ? View.VISIBLE : View.GONE);
        }

        if (userAvatarView != null) {
            EaseUserUtils.setUserAvatar(context, message, userAvatarView);
        }
        if (usernickView != null && message.direct() == EMMessage.Direct.RECEIVE) {
            EaseUserUtils.setUserNick(message, usernickView);
            usernickView.setVisibility(View.VISIBLE);
        }

        if (adapter instanceof EaseMessageAdapter) {
            EaseMessageAdapter messageAdapter = (EaseMessageAdapter) adapter;
            if (userAvatarView != null) {
                userAvatarView.setVisibility(messageAdapter.isShowAvatar() ? View.VISIBLE : View.GONE);
            }
            if (usernickView != null) {
                usernickView.setVisibility(messageAdapter.isShowUserNick() ? View.VISIBLE : View.GONE);
            }
            // A null bubble drawable keeps the layout's own background.
            if (bubbleLayout != null) {
                if (message.direct() == EMMessage.Direct.SEND) {
                    if (messageAdapter.getMyBubbleBg() != null)
                        bubbleLayout.setBackgroundDrawable(messageAdapter.getMyBubbleBg());
                } else if (messageAdapter.getOtherBuddleBg() != null) {
                    bubbleLayout.setBackgroundDrawable(messageAdapter.getOtherBuddleBg());
                }
            }
        }
    }

    protected abstract void onUpdateView();

    protected abstract void onBubbleClick();

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBubbleClick();
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // For the user's own messages the click reports the signed-in chat user.
                        if (message.direct() == EMMessage.Direct.SEND) {
                            itemClickListener.onUserAvatarClick(EMClient.getInstance().getCurrentUser());
                        } else {
                            itemClickListener.onUserAvatarClick(message.getFrom());
                        }
                    }
                }
            });
        }
    }
}
