package com.jaldabex.xuetianxia.beans

/**
 * A notification of the user (/message).
 * id : 3
 * type : 1
 * content : 你的笔记被关注了
 * created_at : 2018-08-03 18:08:23
 * x_status : 1
 * type: 0 system, 1 note, 2 question, 3 course, 4 organization; x_status 1 unread, 0 read.
 */
class MessageBean {

    var id: Int? = 0
    var type: Int? = 0
    var content: String? = null
    var created_at: String? = null
    var x_status: Int? = 0
}
