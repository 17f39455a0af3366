package com.jaldabex.xuetianxia.beans

/**
 * The buyers of a teacher's course (/trade?role=teacher): the whole answer is parsed.
 * result : [{"user_id":8,"user_name":"小红","user_gravatar":"…","created_at":"2018-08-03 18:08:23","trade_status":2,"rel_price":69}]
 * pagination : {"total":1,"per_page":10,"current_page":1,"total_page":1}
 */
class TeacherSellCourseInfoBean {

    var result: ArrayList<ResultBean>? = null
    var pagination: OtherQesListBean.PaginationBean? = null

    class ResultBean {
        var user_id: Int? = 0
        var user_name: String? = null
        var user_gravatar: String? = null
        var created_at: String? = null
        var trade_status: Int? = 0
        var rel_price: Float? = 0f
    }
}
