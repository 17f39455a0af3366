package com.jaldabex.xuetianxia.beans

/**
 * A course's limited-time discount, as the course lists send it.
 */
class DiscountBean {

    var id: Int? = 0
    var course_id: Int? = 0
    var price: Float? = 0f
    var rel_price: Float? = 0f
    var limit_total: Int? = 0
    var sold_total: Int? = 0
    var status: Int? = 0
    var sort: Int? = 0
    var expire_at: String? = null
    var created_at: String? = null
    var updated_at: String? = null
    var deleted_at: String? = null
}
