/*
 * Mutable holders for a paged income-record response: each record in the result list has ids, an
 * amount, string timestamps and an optional nested user. All properties default to zero or null,
 * so every class builds with no arguments.
 */
package com.jaldabex.xuetianxia.beans

class MyIncomeBean(
    var code: Int=0,
    var message: String?=null,
    var pagination: PaginationBean?=null,
    var result: ArrayList<ResultBean>?=null
) {
    class PaginationBean(
        var total: Int=0,
        var per_page: Int=0,
        var current_page: Int=0,
        var total_page: Int=0
    )

    class ResultBean(
        var id: Int=0,
        var user_id: Int=0,
        var consumer_id: Int=0,
        var type: Int=0,
        var target_type: Int=0,
        var target_id: Int=0,
        var amount: Float=0f,
        var detail: String?=null,
        var created_at: String?=null,
        var updated_at: String?=null,
        var deleted_at: Any?=null,
        var user: UserBean?=null
    ) {
        class UserBean(
            var name: String?=null,
            var phone: String?=null,
            var id: Int=0,
            var gravatar: String?=null,
            var is_teacher: Int=0,
            var open_id: String?=null
        )
    }
}
