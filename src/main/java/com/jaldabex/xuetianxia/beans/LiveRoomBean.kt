package com.jaldabex.xuetianxia.beans

/**
 * A live course in the live room tab (/course/live).
 * id : 5
 * name : 直播课
 * thumb : …
 * live_at : 2018-08-03 18:08:23
 * live_status : 1
 * live_duration : 45
 * study_count : 20
 * price : 99
 * rel_price : 69
 * discountBean : {"expire_at":"2019-08-03 18:08:23"}
 */
class LiveRoomBean {

    var id: Int? = 0
    var name: String? = null
    var thumb: String? = null
    var live_at: String? = null
    var live_status: Int? = 0
    var live_duration: Int? = 0
    var study_count: Int? = 0
    var price: Float? = 0f
    var rel_price: Float? = 0f
    var discountBean: DiscountBean? = null
}
