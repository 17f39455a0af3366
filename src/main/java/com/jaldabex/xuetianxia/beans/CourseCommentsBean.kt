/*
 * Holds one page of course comments as plain parsed fields. Each comment carries its author as a
 * TeacherBean.UserBean and at most one reply, and the page footer reuses the paging shape of
 * OtherQesListBean.
 */
package com.jaldabex.xuetianxia.beans

/**
 * A page of course comments (/course_comment): the whole answer is parsed.
 * result : [{"id":3,"course_id":5,"user_id":7,"pid":0,"is_replied":1,"content":"好课","avg_score":4.5,"description_score":5,"preservice_score":4,"quality_score":5,"satisfaction_score":4,"x_status":1,"created_at":"…","updated_at":"…","user":{"id":7,"name":"…","gravatar":"…"},"reply_info":{"id":4,"pid":3,"content":"谢谢"}}]
 * pagination : {"total":1,"per_page":10,"current_page":1,"total_page":1}
 */
class CourseCommentsBean {

    var result: ArrayList<ResultBean>? = null
    /**
     * Typed as OtherQesListBean.PaginationBean, so any change to that class changes how this
     * page's paging is read.
     */
    var pagination: OtherQesListBean.PaginationBean? = null

    class ResultBean {
        var id: Int? = 0
        var course_id: Int? = 0
        var user_id: Int? = 0
        var pid: Int? = 0
        var is_replied: Int? = 0
        var content: String? = null
        /**
         * A Float while the four part scores are Ints; the sample's 4.5 equals the mean of its
         * part scores 5, 4, 5 and 4.
         */
        var avg_score: Float? = 0f
        var description_score: Int? = 0
        var preservice_score: Int? = 0
        var quality_score: Int? = 0
        var satisfaction_score: Int? = 0
        var x_status: Int? = 0
        var created_at: String? = null
        var updated_at: String? = null
        var user: TeacherBean.UserBean? = null
        var reply_info: ReplyInfoBean? = null

        /**
         * The teacher's reply to the comment (pid = the comment's id).
         */
        class ReplyInfoBean {
            /**
             * Carries no scores or user, unlike the comment it answers.
             */
            var id: Int? = 0
            var course_id: Int? = 0
            var user_id: Int? = 0
            var pid: Int? = 0
            var is_replied: Int? = 0
            var content: String? = null
            var x_status: Int? = 0
            var created_at: String? = null
            var updated_at: String? = null
        }
    }
}
