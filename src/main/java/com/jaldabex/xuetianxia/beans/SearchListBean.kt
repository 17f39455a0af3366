package com.jaldabex.xuetianxia.beans

/**
 * A course in the search results (/search/course?detail=1).
 * id : 5
 * name : 小学数学
 * thumb : …
 * is_live : 0
 * study_count : 20
 * section_count : 10
 * price : 99
 * rel_price : 69
 * custom_labels : 基础,提高
 * category : {"name":"数学","labels":"…"}
 * discount : {"expire_at":"2019-08-03 18:08:23"}
 */
class SearchListBean {

    var id: Int? = 0
    var name: String? = null
    var thumb: String? = null
    var is_live: Int? = 0
    var study_count: Int? = 0
    var section_count: Int? = 0
    var price: Float? = 0f
    var rel_price: Float? = 0f
    var custom_labels: String? = null
    var category: CategoryBean? = null
    var discount: DiscountBean? = null

    class CategoryBean {
        var name: String? = null
        var labels: String? = null
    }
}
