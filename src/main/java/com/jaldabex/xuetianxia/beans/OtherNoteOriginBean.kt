/*
 * Holds a paged response of note summaries grouped by course: a status code and message, page
 * counters, and one ResultBean per course with its note count. Every property has a default, so an
 * instance can be created empty and filled later.
 */
package com.jaldabex.xuetianxia.beans

import java.util.ArrayList

class OtherNoteOriginBean(
    var code: Int = 0,
    var message: String? = null,
    var pagination: PaginationBean? = null,
    var result:ArrayList<ResultBean>? = null
) {

    class ResultBean(
        var created_at: String? = null,
        var course_name: String? = null,
        var course_thumb: String? = null,
        var course_description: String? = null,
        var course_id: Int = 0,
        var note_count: Int = 0,
        var course_is_live: Int = 0
    )

    class PaginationBean(
        var total: Int = 0,
        var per_page: Int = 0,
        var current_page: Int = 0,
        var total_page: Int = 0
    )
}
