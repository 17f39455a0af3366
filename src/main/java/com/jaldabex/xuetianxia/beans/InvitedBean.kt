package com.jaldabex.xuetianxia.beans

/**
 * The users one has invited (/invite).
 */
class InvitedBean {

    /**
     * name : 小红
     * gravatar : …
     * created_at : 2018-08-03 18:08:23
     * bonus : 5
     */
    class InvitedStudentBean {
        var name: String? = null
        var gravatar: String? = null
        var created_at: String? = null
        var bonus: Float? = 0f
    }
}
