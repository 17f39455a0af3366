package com.alrirel.xuetianxia_1v1.bean

/**
 * The sender of a chat message (payload.ext.weichat.user).
 */
class User2 {

    var name: String? = null
    var gravatar: String? = null
}
