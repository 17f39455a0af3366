package com.jaldabex.xuetianxia.widget.TTChatRow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * 自定义布局使用此接口
 */
public interface TTCustomChatRowProvider {
    /**
     * 根据消息得到id
     * @param message 消息
     * @return 消息类型
     */
    int getCustomChatRowType(EMMessage message);

    /**
     * 消息类型的最大条数
     */
    int getCustomChatRowTypeCount();

    /**
     * 实例化自定义item项，得到消息
     *
     * @param message 消息
     * @param position 第几条
     * @param adapter the adapter
     * @return 消息项
     */
    TTChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
