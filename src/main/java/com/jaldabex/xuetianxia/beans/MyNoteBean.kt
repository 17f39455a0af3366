package com.jaldabex.xuetianxia.beans

/**
 * A page of notes (/user/{id}/note and the followed notes): the whole answer is parsed.
 * result : [{"id":12,"content":"…","is_followed":1,"section":{"id":30,"name":"…","course_id":5,"is_live":0},"user":{"id":7,"name":"…","gravatar":"…"}}]
 * pagination : {"total":1,"per_page":10,"current_page":1,"total_page":1}
 */
class MyNoteBean {

    var result: ArrayList<ResultBean>? = null
    var pagination: OtherQesListBean.PaginationBean? = null

    /**
     * The note of CourseNoteBean in a list; its user and section are CourseNoteBean's. Kept a type
     * of its own: the note adapters tell the two lists apart by type.
     */
    class ResultBean {
        var id: Int? = 0
        var capture_url: String? = null
        var content: String? = null
        var is_publish: Int? = 0
        var is_followed: Int? = 0
        var created_at: String? = null
        var user: CourseNoteBean.UserBean? = null
        var section: CourseNoteBean.SectionBean? = null
    }
}
