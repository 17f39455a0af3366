package com.jaldabex.xuetianxia.beans

/**
 * The users bound to the agent (/agent/user): the whole answer is parsed.
 * result : [{"name":"小红","gravatar":"…","phone":"13800000001","created_at":"2018-08-03 18:08:23"}]
 */
class AgentListInfoBean {

    var result: ArrayList<ResultBean>? = null

    class ResultBean {
        var name: String? = null
        var gravatar: String? = null
        var phone: String? = null
        var created_at: String? = null
    }
}
