/*
 * Holds one page of records together with a status code, a message and paging counters, as nested
 * mutable holder classes. Each record nests a user, a profile and a category as optional objects,
 * so any level may be null and must be checked before reading. Every constructor parameter has a
 * default, so each class can be built with no arguments and filled in afterwards by setting
 * properties.
 */
package com.jaldabex.xuetianxia.beans

/**
 * Numeric fields default to zero and all others to null, so an absent value cannot be told apart
 * from a real zero.
 */
class SchoolMoreDetailBean(
    var code: Int = 0,
    var message: String? = null,
    var pagination: PaginationBean? = null,
    var result: ArrayList<ResultBean>? = null
) {
    /**
     * scenery and audit_info are typed Any?, so readers must cast them before use.
     */
    class ResultBean(
        var id: Int = 0,
        var user_id: Int = 0,
        var category_id: Int = 0,
        var name: String? = null,
        var type: Int = 0,
        var logo: String? = null,
        var url: String? = null,
        var introduction: String? = null,
        var scenery: Any? = null,
        var memo: String? = null,
        var x_status: Int = 0,
        var status: Int = 0,
        var slogan: String? = null,
        var course_count: Int = 0,
        var teacher_count: Int = 0,
        var comment_count: Int = 0,
        var avg_score: Float = 0.0f,
        var avg_description: Float = 0.0f,
        var avg_quality: Float = 0.0f,
        var avg_satisfaction: Float = 0.0f,
        var user: UserBean? = null,
        var profile: ProfileBean? = null,
        var category: CategoryBean? = null,
        var audit_info: Any? = null,
        var created_at: String? = null,
        var updated_at: String? = null
    ) {
        class UserBean(
            var name: String? = null,
            var phone: String? = null,
            var id: Int = 0,
            var gravatar: String? = null
        )

        class ProfileBean(
            var id: Int = 0,
            var organization_id: Int = 0,
            var description: String? = null,
            var index_template: Int = 0,
            var index_data: String? = null,
            var big_banner: String? = null,
            var small_banner: String? = null,
            var is_blur: Int = 0,
            var x_status: Int = 0,
            var created_at: String? = null,
            var updated_at: String? = null,
            var deleted_at: Any? = null
        )

        class CategoryBean(
            var name: String? = null,
            var type: Int = 0,
            var id: Int = 0,
            var ename: String? = null,
            var icon: String? = null
        )
    }

    /**
     * These counters are independent fields, and nothing here keeps total_page consistent with
     * total and per_page.
     */
    class PaginationBean(
        var total: Int = 0,
        var per_page: Int = 0,
        var current_page: Int = 0,
        var total_page: Int = 0
    )
}
