/*
 * Holds a home-screen data set as four optional lists: hot courses, latest courses, special
 * courses and teachers. Each list element is one of the nested classes declared below. All the
 * classes are plain mutable holders with no logic. Every constructor parameter has a default, so
 * each class can also be built with no arguments and filled in afterward. Lists and most text
 * fields start as null, so code reading them must handle a missing section.
 */
package com.jaldabex.xuetianxia.beans

import java.util.ArrayList

/**
 * Each list defaults to null rather than empty, so an absent section and an empty one are
 * distinguishable.
 */
class HomeAllBean(
    var hot_courses: ArrayList< HotCourses >? = null,
    var latest_courses: ArrayList<LatestCourses>? = null,
    var special_courses: ArrayList<SpecialCourses>? = null,
    var teachers: ArrayList<Teachers>? = null
) {
    /**
     * Has the same fields as HotCourses, yet the two are separate types with separate Category
     * classes, so one cannot be passed where the other is expected.
     */
    class LatestCourses(
        var id: Int = 0,
        var name: String? = null,
        var is_live: Int = 0,
        var price: Float = 0.0f,
        var rel_price: Float = 0.0f,
        var study_count: Int = 0,
        var created_at: String? = null,
        var thumb: String? = null,
        var description: String? = null,
        var section_count: Int = 0,
        var duration: Float = 0.0f,
        var remark: String? = null,
        var category: Category? = null,
        var discount: DiscountBean? = null
    ) {
        class Category(
            var name: String? = null,
            var type: Int? = 0,
            var id: Int? = 0,
            var ename: String? = null,
            var icon: String? = null,
            var labels: String? = null
        )
    }

    /**
     * Changing a field here does not change LatestCourses, so keep both in step if they must
     * match.
     */
    class HotCourses(
        var id: Int = 0,
        var name: String? = null,
        var is_live: Int = 0,
        var price: Float = 0.0f,
        var rel_price: Float = 0.0f,
        var study_count: Int = 0,
        var created_at: String? = null,
        var thumb: String? = null,
        var description: String? = null,
        var section_count: Int = 0,
        var duration: Float = 0.0f,
        var remark: String? = null,
        var category: Category? = null,
        var discount: DiscountBean? = null
    ) {
        class Category(
            var name: String? = null,
            var type: Int? = 0,
            var id: Int? = 0,
            var ename: String? = null,
            var icon: String? = null,
            var labels: String? = null
        )
    }

    /**
     * Unlike the course classes, type here is text, and there are no price or category fields.
     */
    class SpecialCourses(
        var id: Int = 0,
        var type: String? = null,
        var url: String? = null,
        var share_url: String? = null,
        var share_thumb: String? = null,
        var share_title: String? = null,
        var thumb: String? = null,
        var share_description: String? = null
    )

    /**
     * is_followed and organization_id default to 0 yet accept null, so readers must handle both.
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
        /**
         * Numeric fields default to 0, so an unset count reads as zero.
         */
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

        /**
         * Nested inside Teachers, so its qualified name is Teachers.OnlineCourses.
         */
        class OnlineCourses(
            var id: Int = 0,
            var name: String? = null,
            var user_id: Int = 0,
            var thumb: String? = null,
            var duration: Float = 0.0f,
            var price: Float = 0.0f,
            var is_live: Int = 0,
            var subject_id: Int = 0,
            var gender: Int = 0
        )
    }
}
