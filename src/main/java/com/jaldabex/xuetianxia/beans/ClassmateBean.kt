/*
 * Holds a paged classmate response: code, message, pagination counters and a list of classmates
 * with id, name, gravatar and level. Every constructor argument has a default, so an empty call is
 * valid.
 */
package com.jaldabex.xuetianxia.beans

class ClassmateBean(
        var code:Int = 0,
        var message:String? =null,
        var pagination:PaginationBean? =null,
        var result:ArrayList<ResultBean>? = null
) {
    class PaginationBean(
            var total:Int = 0,
            var per_page:Int = 0,
            var current_page:Int = 0,
            var total_page:Int = 0
    )

    class ResultBean(
            var id:Int = 0,
            var name:String? = null,
            var gravatar:String? =null,
            var level:Int? = 0
    )
}
