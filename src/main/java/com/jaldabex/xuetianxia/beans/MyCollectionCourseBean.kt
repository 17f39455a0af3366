/*
 * Holds one page of collected courses as a status code, a message, paging counters and a list of
 * course entries. Every property is mutable and has a default, so an instance can be created empty
 * and filled field by field.
 */
package com.jaldabex.xuetianxia.beans

class MyCollectionCourseBean(var code: Int = 0,
                             var message: String? = null,
                             var pagination: PaginationBean? = null,
                             var result: ArrayList<ResultBean>? = null) {

    /**
     * Nested rather than inner, so it keeps no reference to the outer object and can be created on
     * its own. All four counters start at 0.
     */
    class PaginationBean(var total: Int = 0,
                         var per_page: Int = 0,
                         var current_page: Int = 0,
                         var total_page: Int = 0)

    /**
     * Numeric fields, including both prices, default to 0, so a value that was never set reads the
     * same as a real zero.
     */
    class ResultBean(var follow_id: Int = 0,
                     var user_id: Int = 0,
                     var course_id: Int = 0,
                     var teacher_id: Int = 0,
                     var organization_id: Int = 0,
                     var type: Int = 0,
                     var course_name: String? = null,
                     var thumb: String? = null,
                     var teacher_name: String? = null,
                     var study_count: Int = 0,
                     var section_count: Int = 0,
                     var rel_price: Float = 0f,
                     var price: Float = 0f,
                     var is_live: Int = 0,
                     var organization_name: String? = null,
                     var created_at: String? = null)
}
