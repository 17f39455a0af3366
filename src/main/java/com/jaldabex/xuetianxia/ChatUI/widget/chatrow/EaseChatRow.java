package com.jaldabex.xuetianxia.ChatUI.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

/**
 * One row of the chat UI's message list, for an EMMessage (widget.TTChatRow is the row of the
 * app's own chat history). As the row is made, the subclass inflates its layout into it and finds
 * its views; onSetUpView, onUpdateView and onBubbleClick are its hooks for binding the message,
 * refreshing and the bubble tap.
 */
public abstract class EaseChatRow extends LinearLayout {
    protected EMMessage message;
    protected BaseAdapter adapter;
    protected LayoutInflater inflater;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.message = message;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        onInflatView();
        onFindViewById();
    }

    protected abstract void onInflatView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    protected abstract void onUpdateView();

    protected abstract void onBubbleClick();
}
