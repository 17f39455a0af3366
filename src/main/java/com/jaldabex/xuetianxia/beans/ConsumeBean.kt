package com.jaldabex.xuetianxia.beans

/**
 * A balance record (consumption or income) of the wallet.
 * amount : 9.9
 * detail : 购买课程《…》
 * type : 0
 * created_at : 2018-08-03 18:08:23
 * type 0 is money out, 1 money in.
 */
class ConsumeBean {

    var amount: Float? = 0f
    var detail: String? = null
    var type: Int? = 0
    var created_at: String? = null
}
