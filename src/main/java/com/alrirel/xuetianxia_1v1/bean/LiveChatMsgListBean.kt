/*
 * Models a paged chat message list response with a status code, a message, two lists of Data under
 * the keys data and result, and pagination counts.
 */
package com.alrirel.xuetianxia_1v1.bean

import java.util.ArrayList

class LiveChatMsgListBean {

    var code: Int? = 0
    var message: String? = null
    var data: ArrayList<Data>? = null
    var result: ArrayList<Data>? = null
    var pagination: PaginationBean? = null

    /**
     * Unlike the outer fields, the pagination counts are non-null Ints that default to 0.
     */
    class PaginationBean(var total: Int = 0, var per_page: Int = 0, var current_page: Int = 0, var total_page: Int = 0)

}
