/*
 * Holds a paged response of teacher income entries: code and message, paging counters in
 * PaginationBean, and ResultBean items pairing a course name and update time with a Float price.
 */
package com.jaldabex.xuetianxia.beans

class TeacherIncomeBean(
        var code: Int = 0,
        var message: String? = null,
        var pagination: PaginationBean? = null,
        var result: List<ResultBean>? = null
)
{

        class PaginationBean(
                var total: Int = 0,
                var per_page: Int = 0,
                var current_page: Int = 0,
                var total_page: Int = 0

        )

        class ResultBean(
                var course_name: String? = null,
                var updated_at: String? = null,
                var rel_price: Float = 0f
        )

}
