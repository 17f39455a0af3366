/*
 * Models a paged list response as plain mutable holders: a top-level object with a status code, a
 * message, a pagination block and a list of result items. Each item nests live details, a live
 * section with a chat room, a teacher with a profile and payout accounts, a category and an
 * organization. The classes have no methods and no shared state, so there is no required call
 * order. Every value can be read or replaced at any time after construction.
 */
package com.jaldabex.xuetianxia.beans

import java.util.ArrayList

/**
 * Every constructor parameter has a default, so on the JVM Kotlin also generates a parameterless
 * constructor, which lets code create an empty instance and fill properties later. This is a plain
 * class, not a data class, so equals and hashCode compare identity: two instances holding the same
 * values are not equal.
 */
class TeacherSellBean (
        var code: Int = 0,
        var message: String? = null,
        var pagination: PaginationBean? = null,
        var result: ArrayList<ResultBean>? = null

) {

    /**
     * The four counters default to 0, and nothing here computes them or checks them against each
     * other or against the size of result, so any consistency between them depends on whoever sets
     * them.
     */
    class PaginationBean (
            var total: Int = 0,
            var per_page: Int = 0,
            var current_page: Int = 0,
            var total_page: Int = 0

    )

    /**
     * Numeric fields default to 0 or 0.0f and references default to null, so an unset value cannot
     * be told apart from a real zero. is_live, status and x_status are plain Ints, so no set of
     * allowed values is enforced here.
     */
    class ResultBean (
            var id: Int = 0,
            var category_id: Int = 0,
            var user_id: Int = 0,
            var organization_id: Int = 0,
            var name: String? = null,
            var thumb: String? = null,
            var price: Float = 0.toFloat(),
            var rel_price: Float = 0.toFloat(),
            var duration: Int = 0,
            var section_count: Int = 0,
            var follow_count: Int = 0,
            var study_count: Int = 0,
            var comment_count: Int = 0,
            var introduction: String? = null,
            var description: String? = null,
            var x_status: Int = 0,
            var status: Int = 0,
            var avg_score: Float = 0.toFloat(),
            var avg_description: Float = 0.toFloat(),
            var avg_preservice: Float = 0.toFloat(),
            var avg_quality: Float = 0.toFloat(),
            var avg_satisfaction: Float = 0.toFloat(),
            var is_live: Int = 0,
            var live_info: LiveInfoBean? = null,
            var live_section: LiveSectionBean? = null,
            var teacher: TeacherBean? = null,
            var category: CategoryBean? = null,
            var organization: OrganizationBean? = null,
            var discount: DiscountBean? = null,
            var created_at: String? = null,
            var updated_at: String? = null

    ) {

        // As a nested class rather than an inner one, it holds no reference to an enclosing
        // ResultBean and can be created on its own. live_section_count and
        // finished_live_section_count are never compared or bounded in this class.
        class LiveInfoBean (
                var course_live_status: Int = 0,
                var live_at: String? = null,
                var section_name: String? = null,
                var live_section_count: Int = 0,
                var finished_live_section_count: Int = 0,
                var msg: String? = null,
                var first_section_name: String? = null,
                var last_section_name: String? = null

        )

        // remark and deleted_at are typed Any?, so whatever is stored there stays untyped, and
        // callers must check its runtime type before using it.
        class LiveSectionBean (
                var id: Int = 0,
                var course_id: Int = 0,
                var pid: Int = 0,
                var name: String? = null,
                var description: String? = null,
                var x_status: Int = 0,
                var status: Int = 0,
                var sort: Int = 0,
                var is_free: Int = 0,
                var is_live: Int = 0,
                var live_at: String? = null,
                var live_status: Int = 0,
                var live_duration: Int = 0,
                var duration: Int = 0,
                var remark: Any? = null,
                var created_at: String? = null,
                var updated_at: String? = null,
                var deleted_at: Any? = null,
                var chat_room: ChatRoomBean? = null

        ) {
            /**
             * start_time and room_id are kept as strings exactly as set, and no parsing into a
             * time or number happens here.
             */
            class ChatRoomBean (
                    var id: Int = 0,
                    var section_id: Int = 0,
                    var room_id: String? = null,
                    var start_time: String? = null

            )
        }

        // profile defaults to null, so code reading profile fields must handle a teacher that has
        // no profile.
        class TeacherBean (
                var name: String? = null,
                var phone: String? = null,
                var id: Int = 0,
                var gravatar: String? = null,
                var profile: ProfileBean? = null

        ) {


            /**
             * Amounts such as income_total and account_remain are Float, defaulting to 0.0f.
             * province, city and district are Ints, not text. default_wechat_account is Any?,
             * unlike the two typed account fields beside it.
             */
            class ProfileBean (
                    var id: Int = 0,
                    var user_id: Int = 0,
                    var rel_name: String? = null,
                    var id_card_pic: String? = null,
                    var account_remain: Float = 0.toFloat(),
                    var account_score: Int = 0,
                    var income_total: Float = 0.toFloat(),
                    var income_today: Float = 0.toFloat(),
                    var income_yesterday: Float = 0.toFloat(),
                    var income_remain: Float = 0.toFloat(),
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
                    var slogan: String? = null,
                    var blog: String? = null,
                    var qq: String? = null,
                    var default_bank_account: DefaultBankAccountBean? = null,
                    var default_alipay_account: DefaultAlipayAccountBean? = null,
                    var default_wechat_account: Any? = null

            ) {
                // This class and DefaultAlipayAccountBean declare identical properties but are
                // distinct types. A value of one cannot be passed where the other is expected, and
                // editing one class does not change the other.
                class DefaultBankAccountBean (
                        var id: Int = 0,
                        var account_type: Int = 0,
                        var account_num: String? = null,
                        var account_code: String? = null,
                        var account_name: String? = null,
                        var bank_name: String? = null,
                        var bank_user_name: String? = null,
                        var bank_user_ID: String? = null

                )

                class DefaultAlipayAccountBean (
                        var id: Int = 0,
                        var account_type: Int = 0,
                        var account_num: String? = null,
                        var account_code: String? = null,
                        var account_name: String? = null,
                        var bank_name: String? = null,
                        var bank_user_name: String? = null,
                        var bank_user_ID: String? = null

                )
            }
        }

        // Every property is optional: text defaults to null and type and id default to 0.
        class CategoryBean (
                var name: String? = null,
                var type: Int = 0,
                var id: Int = 0,
                var ename: String? = null,
                var icon: String? = null

        )

        // avg_score defaults to 0.0f, and counts default to 0, so an organization with no data set
        // reads as having zero courses and teachers.
        class OrganizationBean (
                var name: String? = null,
                var id: Int = 0,
                var logo: String? = null,
                var course_count: Int = 0,
                var teacher_count: Int = 0,
                var status: Int = 0,
                var x_status: Int = 0,
                var avg_score: Float = 0.toFloat(),
                var memo: String? = null,
                var slogan: String? = null,
                var type: Int = 0,
                var introduction: String? = null

        )

    }



}
