/*
 * Holds a paged response of schools: code and message, paging counters in PaginationBean, and
 * ResultBean entries with id, name, logo, link and status.
 */
package com.jaldabex.xuetianxia.beans

class StudentSchoolBean(
    var code: Int = 0,
    var message: String? = null,
    var pagination: PaginationBean? = null,
    var result: List<ResultBean>? = null

)
{
    class PaginationBean(
        var total: Int = 0,
        var per_page: Int = 0,
        var current_page: Int = 0,
        var total_page: Int = 0

    )

    class ResultBean(
        var id: Int = 0,
        var name: String? = null,
        var logo: String? = null,
        var logo_title: String? = null,
        var url: String? = null,
        var status: Int = 0
    )
}
