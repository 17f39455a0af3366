package com.alrirel.xuetianxia_1v1.bean

/**
 * The receiver of a private chat message (payload.ext.target_user).
 */
class Target_user2 {

    var id: Int? = 0
    var name: String? = null
    var gravatar: String? = null
}
