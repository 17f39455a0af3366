/*
 * Describes one payment record with user id, payment details, amounts and timestamps, used as an
 * item in a BaseRecyclerViewAdapterHelper multi-type list.
 */
package com.jaldabex.xuetianxia.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

class ChargeRecordBean() : MultiItemEntity {

    var id: Int = 0
    var user_id: Int = 0//用户id
    var pay_type: Int = 0//	支付方式
    var x_status: Int = 0//	状态
    var pay_status: Int = 0//	支付状态
    var pay_sn: String? = null//	支付流水号
    var pay_account: String? = null//	支付账号
    var pay_num: String? = null//	支付凭证
    var pay_bank: String? = null//	银行名称
    var pay_detail: String? = null//	交易详情
    var pay_amount: Float = 0.toFloat()//	支付金额
    var used_income: Float = 0.toFloat()//	使用收益
    var total_amount: Float = 0.toFloat()//	实付金额
    var pay_remark: String? = null//	用户备注
    var created_at: String? = null//	创建时间
    var updated_at: String? = null
    var deleted_at:Any? = null

    /**
     * Every record reports item type 0, so a multi-item adapter treats all of them as one layout
     * type.
     */
    override fun getItemType(): Int {
        return 0
    }


}
