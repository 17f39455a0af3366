package com.jaldabex.xuetianxia.beans

/**
 * The home page's courses, the items of result.courses: [{"id":5,"is_live":0}].
 */
class HomeBean {

    class ResultBean {
        class CoursesBean {
            var id: Int? = 0
            var is_live: Int? = 0
        }
    }
}
