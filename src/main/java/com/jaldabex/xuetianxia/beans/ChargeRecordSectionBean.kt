/*
 * Builds a sectioned list in which each entry is either a header row carrying a string or a
 * content row wrapping a ChargeRecordBean with extra copied fields.
 */
package com.jaldabex.xuetianxia.beans

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 分组列表的数据，继承自SectionEntity
 */
class ChargeRecordSectionBean : SectionEntity<ChargeRecordBean> {
    var pay_type: Int = 0//	支付方式
    var total_amount: Float = 0.toFloat()
    var created_at: String? = null


    /**
     * Header rows leave pay_type at 0, total_amount at 0 and created_at null.
     */
    constructor(isHeader: Boolean, header: String) : super(isHeader, header) {
    }

    /**
     * Stores pay_type, total_amount and created_at as passed in, beside the wrapped record, rather
     * than reading them from it.
     */
    constructor(chargeRecordBean: ChargeRecordBean, pay_type: Int, total_amount: Float, created_at: String) : super(chargeRecordBean) {
        this.pay_type = pay_type
        this.total_amount = total_amount
        this.created_at = created_at
    }
}
