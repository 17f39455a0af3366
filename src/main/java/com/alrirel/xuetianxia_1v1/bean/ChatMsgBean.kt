/*
 * Holds one chat message as a serializable value that can be passed between components. The
 * constructor takes every field as a nullable argument, and the init block copies each one into
 * the matching mutable property, so the declared defaults never survive construction.
 */
package com.alrirel.xuetianxia_1v1.bean

import java.io.Serializable

class ChatMsgBean(msgPosition: Int?, sendType: Int?, msgType: Int?, sendTime: String?, sendName: String?, sendId: Int?, targetId: String?, sendGravatar: String?, message: String?, extraInfo: String?) : Serializable {


    var msgPosition: Int? = 0

    var sendType: Int? = 0

    var msgType: Int? = null//消息类型

    var sendTime: String? = null//发送的时间

    var sendName: String? = null//发送方的名称

    var sendId: Int? = 0//发送方的ID

    var targetId: String? = null//接收方的ID

    var sendGravatar: String? = null//发送方的头像路径

    var message: String? = null//消息内容

    var extraInfo: String? = null//额外的数据

    /**
     * Runs after the property initializers, so a null argument replaces the default 0 of
     * msgPosition, sendType and sendId with null.
     */
    init {
        this.msgPosition = msgPosition
        this.sendType = sendType
        this.msgType = msgType
        this.sendTime = sendTime
        this.sendName = sendName
        this.sendId = sendId
        this.targetId = targetId
        this.sendGravatar = sendGravatar
        this.message = message
        this.extraInfo = extraInfo
    }
}
