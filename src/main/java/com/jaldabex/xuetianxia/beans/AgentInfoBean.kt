package com.jaldabex.xuetianxia.beans

/**
 * The user's agent application (/agent): the whole answer is parsed.
 * result : {"code":"A1B2","message":"申请理由","area":"北京 北京市 东城区","phone":"13800000000","contact":"a@b.example","contact_type":"email","user":{"name":"小明","gravatar":"…"}}
 * result.code is the agent's invite code; contact_type is "email", "weibo" or "wechat".
 */
class AgentInfoBean {

    var result: ResultBean? = null

    class ResultBean {
        var code: String? = null
        var message: String? = null
        var area: String? = null
        var phone: String? = null
        var contact: String? = null
        var contact_type: String? = null
        var user: TeacherBean.UserBean? = null
    }
}
