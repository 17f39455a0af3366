package com.jaldabex.xuetianxia.beans

import com.jaldabex.xuetianxia.beans.TeacherSellBean.ResultBean.TeacherBean.ProfileBean.DefaultBankAccountBean

/**
 * A withdrawal record (/withdraw).
 * amount : 100
 * status : 0
 * created_at : 2018-08-03 18:08:23
 * bank_account : {"account_name":"ALIPAY","account_type":1,"account_code":"ALIPAY"}
 * status: -2, -1 refused or failed, 0 waiting, 1 and 2 paid.
 */
class WithDrawBean {

    var amount: Float? = 0f
    var status: Int? = 0
    var created_at: String? = null
    var bank_account: DefaultBankAccountBean? = null
}
