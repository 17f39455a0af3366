/*
 * Shows chat message summaries in a RecyclerView, giving each row its sender and time, plus an
 * avatar and a one-line preview for single chats. The chat type is fixed at construction. Single
 * chats load the avatar through Glide after checking its URL header, while system chats hide the
 * avatar. Row taps reach the listener set through setOnItemClickListener. That listener must be
 * set before rows are bound, because it is attached during binding.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrirel.xuetianxia_1v1.bean.ChatMsgBean;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ChatConstant;
import com.jaldabex.xuetianxia.util.ImageUtils;

import java.util.ArrayList;

public class MyMsgListAdapter extends RecyclerView.Adapter<MyMsgListAdapter.MsgListHolder> {
    private Context mContext;
    private ArrayList<ChatMsgBean> mChatListData;
    /**
     * Overwritten with the current message's type on every bind, so it only holds a meaningful
     * value within one onBindViewHolder call.
     */
    private int msgType = -1;
    /**
     * Compared with ChatConstant.CHAT_SINGLE and CHAT_SYSTEM; any other value leaves the preview
     * text and avatar untouched.
     */
    private int chat_type = -1;
    private OnItemClickListener onItemClickListener = null;

    public MyMsgListAdapter(Context mContext, ArrayList<ChatMsgBean> mChatListData, int type) {
        this.mContext = mContext;
        this.mChatListData = mChatListData;
        this.chat_type = type;
        AppLog.i("---haha----chat_type = " + chat_type);
    }

    @Override
    public MsgListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgListHolder holder = new MsgListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MsgListHolder holder, final int position) {
        msgType = mChatListData.get(position).getMsgType();
        holder.tv_send_time.setText(mChatListData.get(position).getSendTime());
        holder.tv_msg_from.setText(mChatListData.get(position).getSendName());
        if (chat_type == ChatConstant.CHAT_SINGLE) {
            AppLog.i("_-----------------------");
            String url = ImageUtils.verifyImgUrlHeader(mContext, mChatListData.get(position).getSendGravatar());
            Glide.with(mContext)
                    .load(url)
                    .into(holder.iv_msg_icon);
            // Images and emoji show a fixed placeholder instead of the message body. Other types
            // clear the preview text.
            if (msgType == ChatConstant.MSG_TYPE_TXT) {
                holder.tv_msg_tips.setText(mChatListData.get(position).getMessage());
            } else if (msgType == ChatConstant.MSG_TYPE_IMG) {
                holder.tv_msg_tips.setText("[图片]");
            } else if (msgType == ChatConstant.MSG_TYPE_EM0JI) {
                holder.tv_msg_tips.setText("[表情]");
            } else {
                holder.tv_msg_tips.setText("");
            }
        } else if (chat_type == ChatConstant.CHAT_SYSTEM) {
            holder.iv_msg_icon.setVisibility(View.GONE);
        }


        // The click handler reports the position captured at bind time, which stays the same until
        // the row is bound again.
        if (onItemClickListener != null) {
            holder.rl_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(view, position);
                }
            });
        } else {
            AppLog.i("---空的---");
        }

    }

    @Override
    public int getItemCount() {
        return mChatListData.size();
    }

    /**
     * Only appends to the list; the RecyclerView shows the change after the caller issues a
     * matching notify call.
     */
    public void addData(ChatMsgBean message) {
        mChatListData.add(message);
    }

    /**
     * Replaces the entry at position, which must lie within 0 to size-1 or ArrayList.set throws.
     */
    public void changeData(int position, ChatMsgBean newMessage) {
        mChatListData.set(position, newMessage);
    }

    class MsgListHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_msg;
        public ImageView iv_msg_icon;
        private TextView tv_msg_from;
        private TextView tv_msg_tips;
        public TextView tv_send_time;

        public MsgListHolder(View view) {
            super(view);
            rl_msg = (RelativeLayout) view.findViewById(R.id.rl_msg);
            iv_msg_icon = (ImageView) view.findViewById(R.id.iv_msg_icon);
            tv_msg_from = (TextView) view.findViewById(R.id.tv_msg_from);
            tv_msg_tips = (TextView) view.findViewById(R.id.tv_msg_tips);
            tv_send_time = (TextView) view.findViewById(R.id.tv_send_time);
        }

    }

    //点击事件
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
