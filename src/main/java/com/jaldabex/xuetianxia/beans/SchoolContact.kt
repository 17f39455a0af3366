/*
 * Holds the data of a paged reply: a status code and message, page counters, and a list of entries
 * that each carry nested user, profile, category and audit objects. Every property is a mutable
 * var with a default, so each class can be built with no arguments and filled in afterwards. The
 * snake_case property names are kept as they stand, so any name-matching mapper must see keys
 * spelled exactly that way.
 */
package com.jaldabex.xuetianxia.beans

import java.util.ArrayList

    /**
     * Top-level holder for a reply. Result is a java.util.ArrayList, so callers can add to or
     * remove from it in place. A null result is different from an empty list, and readers must
     * handle both.
     */
    class SchoolContact(
        var code: Int = 0,
        var message: String? = null,
        var pagination: PaginationBean? = null,
        var result: ArrayList<ResultBean>? = null
    ) {

        /**
         * Page counters stored as given, all defaulting to 0. Nothing here derives or checks them:
         * with total 45 and per_page 10, total_page stays whatever was set, not 5.
         */
        class PaginationBean(
            var total: Int = 0,
            var per_page: Int = 0,
            var current_page: Int = 0,
            var total_page: Int = 0
        )

        /**
         * One entry. The four averages default to 0f, so a missing score and a real zero read the
         * same. Timestamps stay as unparsed strings, and deleted_at in the nested beans is Any?,
         * so it takes a value of any kind.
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
            var scenery: String? = null,
            var memo: String? = null,
            var x_status: Int = 0,
            var status: Int = 0,
            var slogan: String? = null,
            var course_count: Int = 0,
            var teacher_count: Int = 0,
            var comment_count: Int = 0,
            var avg_score: Float = 0.toFloat(),
            var avg_description: Float = 0.toFloat(),
            var avg_quality: Float = 0.toFloat(),
            var avg_satisfaction: Float = 0.toFloat(),
            var user: UserBean? = null,
            var profile: ProfileBean? = null,
            var category: CategoryBean? = null,
            var audit_info: AuditInfoBean? = null,
            var created_at: String? = null,
            var updated_at: String? = null,
            var index: String? = null
        ) {

            // user object
            class UserBean(
                var name: String? = null,
                var phone: String? = null,
                var id: Int = 0,
                var gravatar: String? = null
            )

            // profile object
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

            // category
            class CategoryBean(
                var name: String? = null,
                var type: Int = 0,
                var id: Int = 0,
                var ename: String? = null,
                var icon: String? = null
            )

            // audit_info object
            class AuditInfoBean(
                var id: Int = 0,
                var organization_id: Int = 0,
                var name: String? = null,
                var business_license: String? = null,
                var user_name: String? = null,
                var id_card: String? = null,
                var phone: String? = null,
                var email: String? = null,
                var education_qualification: String? = null,
                var status: Int = 0,
                var memo: String? = null,
                var x_status: Int = 0,
                var created_at: String? = null,
                var updated_at: String? = null,
                var deleted_at: Any? = null
            )
        }

    }
