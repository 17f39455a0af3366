package com.jaldabex.xuetianxia.beans

/**
 * One of the user's study cards (coupons), items of /user/coupon.
 * amount : 50
 * expire_at : 2019-08-03 18:08:23
 * coupon : {"type":1,"name":"学习卡","description":"全场通用","full_amount":100}
 * The amounts are shown as text. coupon.type 0 has no condition, 1 applies from full_amount on.
 */
class MyStudyCardBean {

    var amount: String? = null
    var expire_at: String? = null
    var coupon: CouponBean? = null

    class CouponBean {
        var type: Int? = 0
        var name: String? = null
        var description: String? = null
        var full_amount: String? = null
    }
}
