package com.jaldabex.xuetianxia.beans

/**
 * A balance record (consumption or income) of the wallet.
 * amount : 9.9
 * detail : 购买课程《…》
 * type : 0
 * pay_type : 1
 * total_amount : 9.9
 * pay_detail : 余额
 * pay_amount : 9.9
 * status : 1
 * created_at : 2018-08-03 18:08:23
 * bank_account : {"account_name":"ALIPAY"}
 * type 0 is money out, 1 money in.
 */
class ConsumeBean {

    var amount: Float? = 0f
    var detail: String? = null
    var type: Int? = 0
    var pay_type: Int? = 0
    var total_amount: Float? = 0f
    var pay_detail: String? = null
    var pay_amount: Float? = 0f
    var status: Int? = 0
    var created_at: String? = null
    var bank_account: BankAccountBean? = null

    class BankAccountBean {
        var account_name: String? = null
    }
}
