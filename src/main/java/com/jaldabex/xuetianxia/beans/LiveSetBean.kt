package com.jaldabex.xuetianxia.beans

import com.bigkoo.pickerview.model.IPickerViewData

/**
 * A choice of the live settings picker (a bit rate, a resolution...): title : 750
 */
class LiveSetBean : IPickerViewData {

    var title: String? = null

    override fun getPickerViewText(): String? = title
}
