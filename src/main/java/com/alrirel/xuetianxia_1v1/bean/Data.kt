package com.alrirel.xuetianxia_1v1.bean

/**
 * One chat message of a live room's history (LiveChatMsgListBean.data / result).
 * send_at : 1533290903000
 * payload : {"ext":{"target_id":"10138_246_746806","weichat":{"user_id":900003,"user":{"name":"…","gravatar":"…"}}},"msg":"wwwww","msg_type":"txt"}
 */
class Data {

    var send_at: String? = null
    var payload: SocketTxtMsgReceiveBackBean.Payload? = null
}
