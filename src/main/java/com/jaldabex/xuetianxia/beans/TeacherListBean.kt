/*
 * Holds one page of teachers, each with a profile and a list of online courses, together with the
 * page counters, a message and a numeric code. Every property is mutable and has a default, so an
 * empty instance can be built first and filled field by field.
 */
package com.jaldabex.xuetianxia.beans

import java.util.ArrayList

class TeacherListBean {

    var pagination: Pagination? = null
    /**
     * Stays null until assigned, which is not the same as an empty list.
     */
    var result: ArrayList<Teachers>? = null
    var message: String? = null
    /**
     * Nullable, yet it starts at 0 rather than null, so an unset code reads as 0.
     */
    var code: Int? = 0


    class Pagination(
        var total // 总数
                : Int = 0,
        var per_page // 每页数量
                : Int = 0,
        var current_page // 当前分页
                : Int = 0,
        var total_page // 总页数
                : Int = 0
    )


    /**
     * Only id is non-null; the nested profile and course list stay null unless they are set.
     */
    class Teachers(
        var id: Int = 0,
        var name: String? = null,
        var gravatar: String? = null,
        var is_followed: Int? = 0,
        var organization_id: Int? = 0,
        var teacher_profile: TeacherProfile? = null,
        var online_courses: ArrayList<OnlineCourses>? = null
    ) {

        class TeacherProfile(
            var id: Int = 0,
            var user_id: Int = 0,
            var course_count: Int = 0,
            var follower_count: Int = 0,
            var following_count: Int = 0,
            var slogan: String? = null,
            var subject_id: Int = 0,
            var gender: Int = 0,
            var introduction: String? = null
        )

        class OnlineCourses(
            var id: Int = 0,
            var name: String? = null,
            var user_id: Int = 0,
            var thumb: String? = null,
            var duration: Float = 0f,
            var price: Float = 0f,
            var is_live: Int = 0,
            var subject_id: Int = 0,
            var gender: Int = 0
        )
    }
}
