/*
 * Holds one course as a tree of mutable objects: the course record at the root, with optional
 * teacher (and that teacher's profile), category, organization and discount objects hanging off
 * it. Each property has a default, zero for numbers and null for strings and objects, so every
 * class here can be built empty and filled field by field.
 */
package com.jaldabex.xuetianxia.beans

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor. Nested objects stay null until assigned, so callers must null-check teacher,
 * category, organization and discount before reading them.
 */
class SchoolFragmentCourseBean(
    var id: Int = 0,
    var category_id: Int = 0,
    var user_id: Int = 0,
    var organization_id: Int = 0,
    var name: String? = null,
    var thumb: String? = null,
    var price: Float = 0f,
    var rel_price: Float = 0f,
    var duration: Int = 0,
    var section_count: Int = 0,
    var follow_count: Int = 0,
    var study_count: Int = 0,
    var comment_count: Int = 0,
    var introduction: String? = null,
    var description: String? = null,
    var x_status: Int = 0,
    var status: Int = 0,
    var avg_score: Float = 0f,
    var avg_description: Float = 0f,
    var avg_preservice: Float = 0f,
    var avg_quality: Float = 0f,
    var avg_satisfaction: Float = 0f,
    var is_live: Int = 0,
    var teacher: TeacherBean? = null,
    var category: CategoryBean? = null,
    var organization: OrganizationBean? = null,
    var created_at: String? = null,
    var updated_at: String? = null,
    var discount: DiscountBean? = null
) {
    /**
     * This is a nested class, not an inner one, so a TeacherBean holds no reference to an
     * enclosing course and can be created on its own.
     */
    class TeacherBean(
        var name: String? = null,
        var phone: String? = null,
        var id: Int = 0,
        var gravatar: String? = null,
        var profile: ProfileBean? = null
    ) {
        /**
         * deleted_at is typed Any?, so it accepts any value and readers must cast it themselves. A
         * numeric field left at its zero default looks the same as a real zero.
         */
        class ProfileBean(
            var id: Int = 0,
            var user_id: Int = 0,
            var rel_name: String? = null,
            var id_card_pic: String? = null,
            var account_remain: Float = 0f,
            var account_score: Int = 0,
            var income_total: Float = 0f,
            var income_yesterday: Float = 0f,
            var income_remain: Float = 0f,
            var course_count: Int = 0,
            var organization_count: Int = 0,
            var study_duration: Int = 0,
            var follower_count: Int = 0,
            var following_count: Int = 0,
            var email: String? = null,
            var gender: Int = 0,
            var province: Int = 0,
            var city: Int = 0,
            var district: Int = 0,
            var birthday: String? = null,
            var x_status: Int = 0,
            var created_at: String? = null,
            var updated_at: String? = null,
            var deleted_at: Any? = null,
            var level_id: Int = 0,
            var slogan: String? = null
        )
    }

    /**
     * Same defaults rule as the outer class: unset strings read as null and type and id read as 0.
     */
    class CategoryBean(
        var name: String? = null,
        var type: Int = 0,
        var id: Int = 0,
        var ename: String? = null,
        var icon: String? = null
    )

    /**
     * Course counts and avg_score default to zero, so an unfilled organization reads as empty
     * rather than failing.
     */
    class OrganizationBean(
        var name: String? = null,
        var id: Int = 0,
        var logo: String? = null,
        var course_count: Int = 0,
        var teacher_count: Int = 0,
        var status: Int = 0,
        var x_status: Int = 0,
        var avg_score: Float = 0f,
        var memo: String? = null,
        var slogan: String? = null,
        var type: Int = 0,
        var introduction: String? = null
    )
}
