package com.jaldabex.xuetianxia.beans

/**
 * The teacher's reward ranking (marketing service): the whole answer is parsed.
 * result : {"total_amount":120.5,"detail":[{"amount":100,"user":{"name":"小明","gravatar":"…"}}]}
 */
class GiftRankBean {

    var result: ResultBean? = null

    class ResultBean {
        var total_amount: Float? = 0f
        var detail: ArrayList<DetailBean>? = null

        class DetailBean {
            var amount: Float? = 0f
            var user: TeacherBean.UserBean? = null
        }
    }
}
