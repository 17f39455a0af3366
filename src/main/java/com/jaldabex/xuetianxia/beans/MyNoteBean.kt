package com.jaldabex.xuetianxia.beans

/**
 * A page of notes (/user/{id}/note and the followed notes): the whole answer is parsed.
 * code : 1
 * result : [{"id":12,"content":"…","is_followed":1,"section":{"id":30,"name":"…","course_id":5,"is_live":0},"user":{"id":7,"name":"…","gravatar":"…"}}]
 * pagination : {"total":1,"per_page":10,"current_page":1,"total_page":1}
 */
class MyNoteBean {

    var code: Int? = 0
    var message: String? = null
    var result: ArrayList<ResultBean>? = null
    var pagination: PaginationBean? = null

    class PaginationBean {
        var total: Int? = 0
        var per_page: Int? = 0
        var current_page: Int? = 0
        var total_page: Int? = 0
    }

    /**
     * The note of CourseNoteBean in a list; its user and section are CourseNoteBean's. Kept a type
     * of its own: the note adapters tell the two lists apart by type.
     */
    class ResultBean {
        var id: Int? = 0
        var section_id: Int? = 0
        var user_id: Int? = 0
        var note_id: Int? = 0
        var course_id: Int? = 0
        var record_time: Long? = 0
        var capture_url: String? = null
        var content: String? = null
        var is_publish: Int? = 0
        var is_followed: Int? = 0
        var x_status: Int? = 0
        var created_at: String? = null
        var updated_at: String? = null
        var author_name: String? = null
        var author_gravatar: String? = null
        var section_name: String? = null
        var user: CourseNoteBean.UserBean? = null
        var section: CourseNoteBean.SectionBean? = null
    }
}
