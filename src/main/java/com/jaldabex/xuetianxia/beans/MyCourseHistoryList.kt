/*
 * Mutable holders for a paged course-history response: the envelope keeps code, message and paging
 * counts, and its result list holds dated entries, each with a list of courses. All properties
 * default to zero or null, so every class builds with no arguments.
 */
package com.jaldabex.xuetianxia.beans

class MyCourseHistoryList(
    var code: Int=0,
    var message: String?=null,
    var pagination: PaginationBean?=null,
    var result: ArrayList<ResultBean>?=null
) {
    class PaginationBean(
        var total: Int=0,
        var per_page: Int=0,
        var current_page: Int=0,
        var total_page: Int=0
    )

    /**
     * Both fields may be null, so callers must check course before iterating it.
     */
    class ResultBean(
        var date: String?=null,
        var course: List<CourseBean>?=null
    ) {
        class CourseBean(
            var course_name: String?=null,
            var course_id: Int=0,
            var is_live: Int=0,
            var rel_price: Float=0f,
            var section_count: Int=0,
            var study_count: Int=0,
            var is_finish: Int=0,
            var section_id: Int=0,
            var section_name: String?=null,
            var updated_at: String?=null,
            var format_updated_at: String?=null,
            var is_study_finish: Int=0,
            var course_duration: Int=0,
            var total_study_duration:Int=0
        )
    }
}
