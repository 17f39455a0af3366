package com.alrirel.xuetianxia_1v1.bean

/**
 * The chat server's answer to a sent message (the ack of the socket "message" event).
 * status : success
 * data : {"send_at":"2018-08-03 18:08:23","payload":{"msg":"老师好","msg_type":"txt","ext":{"target_id":"12","weichat":{"user_id":7,"user":{"name":"小明","gravatar":"…"}}}}}
 * Only status "success" means the message was taken; data is the stored message.
 */
class SocketTxtMsgSendBackBean {

    var status: String? = null
    var data: Data? = null
}
