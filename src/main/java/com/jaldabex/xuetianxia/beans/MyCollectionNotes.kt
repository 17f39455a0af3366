/*
 * Holds one page of collected notes in the same shape as the course collection: a status code, a
 * message, a paging block and a list of entries, all mutable and defaulted.
 */
package com.jaldabex.xuetianxia.beans

class MyCollectionNotes(var code: Int = 0, var message: String? = null,
                           var pagination: PaginationBean? = null, var result: ArrayList<ResultBean>? = null)  {

    /**
     * Has the same four fields as the course bean's PaginationBean but is a separate type, so the
     * two cannot be passed in place of each other.
     */
    class PaginationBean(var total: Int = 0,
                         var per_page: Int = 0,
                         var current_page: Int = 0,
                         var total_page: Int = 0)

    /**
     * Ids and record_time default to 0 while text fields stay null until assigned.
     */
    class ResultBean(var follow_id: Int = 0,
                     var author_id: Int = 0,
                     var author_name: String? = null,
                     var author_gravatar: String? = null,
                     var course_name: String? = null,
                     var course_id: Int = 0,
                     var section_id: Int = 0,
                     var section_name: String? = null,
                     var note_id: Int = 0,
                     var content: String? = null,
                     var record_time: Int = 0,
                     var created_at: String? = null,
                     var user_id: Int = 0,
                     var is_publish: Int = 0,
                     var capture_url: String? = null,
                     var is_followed: Int = 0)

}
