/*
 * Binds chat messages into one row layout that holds both a friend side and an own side, showing
 * one side and hiding the other. convert reads the send type and message type from the bound item.
 * changeToTxtMsgLayout then fills in the text and avatar, plus the sender name and clock time for
 * received messages. It reads these from mChatListData at the header-adjusted position. Only text
 * messages are bound, and other message types leave the row's views as they were.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alrirel.xuetianxia_1v1.bean.ChatMsgBean;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.ChatConstant;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.ImageUtils;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * <p>描述：聊天消息适配器<p>
 */

public class ChatListAdapter extends BaseQuickAdapter<ChatMsgBean> {
    private Context mContext;
    /**
     * Same list handed to the base adapter; changeToTxtMsgLayout indexes it by position, so its
     * order must match the displayed rows.
     */
    private ArrayList<ChatMsgBean> mChatListData;

    /**
     * Overwritten from the item on each convert call, so they carry nothing from one row to the
     * next.
     */
    private int sendType = 0;
    private int msgType = -1;

    public ChatListAdapter(Context context, ArrayList<ChatMsgBean> data) {
        super(R.layout.item_chat, data);
        this.mContext = context;
        this.mChatListData = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMsgBean item, int position) {
        // position counts the header row (the no-chat tip); mChatListData does not.
        position -= getHeaderLayoutCount();
        sendType = item.getSendType();
        msgType = item.getMsgType();
        if (sendType == ChatConstant.SEND_TYPE_RECEIVE) {
            if (msgType == ChatConstant.MSG_TYPE_TXT) {
                changeToTxtMsgLayout(ChatConstant.SEND_TYPE_RECEIVE, helper, position);
            }
        } else if (sendType == ChatConstant.SEND_TYPE_SEND) {
            if (msgType == ChatConstant.MSG_TYPE_TXT) {
                changeToTxtMsgLayout(ChatConstant.SEND_TYPE_SEND, helper, position);
            }
        }
    }

    /**
     * 转换接收到的或者发送出的文本消息
     *
     * @param sendtype
     * @param helper
     * @param position
     */
    private void changeToTxtMsgLayout(int sendtype, BaseViewHolder helper, int position) {
        // Sent rows hide the friend views as INVISIBLE, which keeps their space, but remove the
        // own name and time with GONE; every view's visibility is set because a recycled row may
        // last have shown the other side.
        if (sendtype == ChatConstant.SEND_TYPE_SEND) {
            helper.getView(R.id.iv_frend_icon).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tv_friend_name).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tv_friend_send_time).setVisibility(View.INVISIBLE);

            helper.getView(R.id.iv_me_icon).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_me_name).setVisibility(View.GONE);
            helper.getView(R.id.tv_me_send_time).setVisibility(View.GONE);

            helper.getView(R.id.btv_message_receive).setVisibility(View.GONE);
            helper.getView(R.id.btv_message_send).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.btv_message_send)).setText(mChatListData.get(position).getMessage());
            String url = ImageUtils.verifyImgUrlHeader(mContext, mChatListData.get(position).getSendGravatar());
            // The avatar is loaded with 5dp corners converted to pixels and a zero margin,
            // cross-fading into the own-side image view.
            Glide.with(mContext).load(url).bitmapTransform(new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 5.0F), 0)).crossFade().into((ImageView) (helper.getConvertView().findViewById(R.id.iv_me_icon)));

        } else {
            helper.getView(R.id.iv_frend_icon).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_friend_name).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_friend_send_time).setVisibility(View.VISIBLE);

            helper.getView(R.id.iv_me_icon).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tv_me_name).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tv_me_send_time).setVisibility(View.INVISIBLE);

            helper.getView(R.id.btv_message_receive).setVisibility(View.VISIBLE);
            helper.getView(R.id.btv_message_send).setVisibility(View.GONE);
            ((TextView) helper.getView(R.id.btv_message_receive)).setText(mChatListData.get(position).getMessage());

            ((TextView) helper.getView(R.id.tv_friend_name)).setText(mChatListData.get(position).getSendName());
            // Takes the part after the first space and keeps hours and minutes, so "yyyy-MM-dd
            // 14:05:33" gives "14:05"; a send time without a space or a colon throws
            // ArrayIndexOutOfBoundsException.
            String[] timeArr = mChatListData.get(position).getSendTime().split(" ")[1].split(":");
            ((TextView) helper.getView(R.id.tv_friend_send_time)).setText(timeArr[0] + ":" + timeArr[1]);
            String url = ImageUtils.verifyImgUrlHeader(mContext, mChatListData.get(position).getSendGravatar());
            // Same rounded, cross-faded load as the sent branch, but into the friend-side image
            // view.
            Glide.with(mContext).load(url).bitmapTransform(new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 5.0F), 0)).crossFade().into((ImageView) (helper.getConvertView().findViewById(R.id.iv_frend_icon)));

        }

    }
}
