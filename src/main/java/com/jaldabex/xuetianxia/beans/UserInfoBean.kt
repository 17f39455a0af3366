/*
 * Holds the signed-in user's record as parsed from the server's JSON. The top level has account
 * fields, easemob has a name and password pair, and profile has balances, counts, location codes,
 * a school and default payout accounts. Every field is a nullable var, so a JSON parser can fill
 * it after building the object with the no-argument constructor.
 */
package com.jaldabex.xuetianxia.beans

import com.jaldabex.xuetianxia.beans.TeacherSellBean.ResultBean.TeacherBean.ProfileBean.DefaultBankAccountBean

/**
 * The signed-in user (result of /account/info, login and register); util.SessionUtil copies it into
 * Session.
 * id : 7
 * open_id : null
 * phone : 13800000000
 * name : 小明
 * gravatar : https://img.example/g.png
 * role : user
 * is_teacher : 0
 * is_agent : 0
 * study_finish_count : 2
 * agent_user_id : 0
 * reg_type : 1
 * x_status : 1
 * easemob : {"username":"u7","password":"p7"}
 * profile : {"user_id":7,"rel_name":"","account_remain":10.5,"follower_count":3,"school":{"name":"一中"},"default_bank_account":{"id":2,"account_num":"6222..."}}
 * created_at : 2018-08-03 18:08:23
 * updated_at : 2018-08-03 18:08:23
 */
class UserInfoBean {

    /**
     * Numbers start at 0 and text at null. When a parser builds the object through the no-argument
     * constructor, a field missing from the JSON keeps this default, but an explicit JSON null
     * overwrites it, so readers still have to handle null.
     */
    var id: Int? = 0
    var open_id: String? = null
    var phone: String? = null
    var name: String? = null
    var gravatar: String? = null
    var role: String? = null
    var is_teacher: Int? = 0
    var is_agent: Int? = 0
    var study_finish_count: Int? = 0
    var agent_user_id: Int? = 0
    var reg_type: Int? = 0
    var x_status: Int? = 0
    var created_at: String? = null
    var updated_at: String? = null
    var easemob: EasemobBean? = null
    var profile: ProfileBean? = null

    class EasemobBean {
        var username: String? = null
        var password: String? = null
    }

    class ProfileBean {
        var user_id: Int? = 0
        var rel_name: String? = null
        var id_card_pic: String? = null
        var id_card_num: String? = null
        var email: String? = null
        var birthday: String? = null
        var blog: String? = null
        var qq: String? = null
        var slogan: String? = null
        var created_at: String? = null
        var updated_at: String? = null
        /**
         * Money amounts such as account_remain (10.5 in the sample) are Float, so they keep only
         * float precision.
         */
        var account_remain: Float? = 0f
        var income_total: Float? = 0f
        var income_yesterday: Float? = 0f
        var income_remain: Float? = 0f
        var withdraw_total_amount: Float? = 0f
        var study_duration: Float? = 0f
        var account_score: Int? = 0
        var course_count: Int? = 0
        var coupon_count: Int? = 0
        var organization_count: Int? = 0
        var follower_count: Int? = 0
        var following_count: Int? = 0
        var gender: Int? = 0
        /**
         * province, city and district are numeric codes, not place names.
         */
        var province: Int? = 0
        var city: Int? = 0
        var district: Int? = 0
        var x_status: Int? = 0
        var level_id: Int? = 0
        var school: SchoolBean? = null
        /**
         * All three default payout accounts use DefaultBankAccountBean, nested in TeacherSellBean,
         * so the bank, alipay and wechat accounts parse into the same shape.
         */
        var default_bank_account: DefaultBankAccountBean? = null
        var default_alipay_account: DefaultBankAccountBean? = null
        var default_wechat_account: DefaultBankAccountBean? = null

        class SchoolBean {
            var name: String? = null
        }
    }
}
