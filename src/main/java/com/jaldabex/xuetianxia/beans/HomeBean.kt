package com.jaldabex.xuetianxia.beans

/**
 * The home page's courses: result : {"courses":[{"id":5,"is_live":0}]}
 */
class HomeBean {

    var result: ResultBean? = null

    class ResultBean {
        var courses: ArrayList<CoursesBean>? = null

        class CoursesBean {
            var id: Int? = 0
            var is_live: Int? = 0
        }
    }
}
