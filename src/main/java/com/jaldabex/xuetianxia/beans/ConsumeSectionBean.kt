package com.jaldabex.xuetianxia.beans

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 分组列表的数据，继承自SectionEntity: a month header, or a balance record of that month.
 */
class ConsumeSectionBean : SectionEntity<ConsumeBean> {
    var type: Int? = 0
    var amount: Float? = 0f
    var detail: String? = null
    var created_at: String? = null

    /**
     * Header row: only the header text is set.
     */
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header) {
    }

    constructor(consumeBean: ConsumeBean, type: Int?, amount: Float?, detail: String?, created_at: String?) : super(consumeBean) {
        this.type = type
        this.amount = amount
        this.detail = detail
        this.created_at = created_at
    }
}
