/*
 * Lists HistoryChatBean.ResultBean messages with two view types, sent and received. The type comes
 * from comparing the sender name in the message's ext data with the name stored in Session.
 * getView creates a TextChatRow only when no recycled view is given and rebinds every row through
 * setUpView. The row's inflate step uses the same sent test as getItemViewType, so a row's layout
 * matches its view type.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldabex.xuetianxia.ChatUI.utils.EaseSmileUtils;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.HistoryChatBean;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.widget.TTChatRow.TTChatRow;

import java.util.List;

/**
 * The chat record of a finished live: one TTChatRow a message, on the right for my own messages
 * (sender name equal to the session's "name"), on the left with the sender's name for the others.
 * The list is the caller's, kept by reference.
 */
public class LiveHistoryChatAdapter extends BaseAdapter {

    private static final int TYPE_RECEIVED = 0;
    private static final int TYPE_SENT = 1;

    private Context context;
    private List<HistoryChatBean.ResultBean> messages;

    public LiveHistoryChatAdapter(Context context, List<HistoryChatBean.ResultBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public HistoryChatBean.ResultBean getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the list view only reuses a recycled row for a message of the same type,
        // so a sent layout is never handed to a received message.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSent(getItem(position)) ? TYPE_SENT : TYPE_RECEIVED;
    }

    private static boolean isSent(HistoryChatBean.ResultBean message) {
        try {
            // If any link in the chain ext, weichat, user is missing, a NullPointerException is
            // thrown, and the catch below turns it into received.
            String name = message.getExt().getWeichat().getUser().getName();
            // A null sender name counts as received.
            return name != null && name.equals(Session.getString("name"));
        } catch (NullPointerException e) {
            return false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryChatBean.ResultBean message = getItem(position);
        if (convertView == null) {
            // The message and position are only needed to construct the row; setUpView below binds
            // the current ones on every call, for new and recycled rows alike.
            convertView = new TextChatRow(context, message, position, this);
        }
        ((TextChatRow) convertView).setUpView(message, position);
        return convertView;
    }

    /**
     * A text message; emoji codes in it show as their images.
     */
    private static class TextChatRow extends TTChatRow {

        private TextView contentView;

        TextChatRow(Context context, HistoryChatBean.ResultBean message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onInflatView() {
            // The layout is chosen once, at inflate time, and a recycled row keeps it. This works
            // only because recycling stays within one view type.
            inflater.inflate(isSent(message) ? R.layout.row_history_chat_sent : R.layout.row_history_chat_received, this);
        }

        @Override
        protected void onFindViewById() {
            contentView = (TextView) findViewById(R.id.tv_chatcontent);
        }

        @Override
        protected void onSetUpView() {
            String msg = message.getMsg();
            // A null text shows as empty instead of reaching EaseSmileUtils.
            contentView.setText(msg == null ? "" : EaseSmileUtils.getSmiledText(context, msg));
        }

        @Override
        protected void onUpdateView() {
            // Any update from a row refreshes the whole list.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onBubbleClick() {
        }
    }
}
