package com.jaldabex.xuetianxia.beans

/**
 * A user in a follow list (/favorite/user).
 * user_id : 8
 * name : 小红
 * gravatar : …
 * slogan : 好好学习
 * follower_count : 3
 * is_followed : 1
 * is_followed is text: any non-empty value means the signed-in user follows them, null when not.
 */
class FavoriteUserBean {

    var user_id: Int? = 0
    var name: String? = null
    var gravatar: String? = null
    var slogan: String? = null
    var follower_count: Int? = 0
    var is_followed: String? = null
}
