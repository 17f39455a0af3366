package com.jaldabex.xuetianxia.beans

import com.bigkoo.pickerview.model.IPickerViewData

/**
 * A province with its cities and their districts (/area), for the address picker, which shows the
 * titles.
 * id : 1
 * title : 北京
 * city : [{"id":2,"title":"北京市","area":[{"id":3,"title":"东城区","sort":1}]}]
 * sort is the 1-based position among the siblings.
 */
class AreaCityBean : IPickerViewData {

    var id: Int? = 0
    var title: String? = null
    var city: ArrayList<CityBean>? = null

    override fun getPickerViewText(): String? = title

    class CityBean : IPickerViewData {
        var id: Int? = 0
        var title: String? = null
        var area: ArrayList<AreaBean>? = null

        override fun getPickerViewText(): String? = title

        class AreaBean : IPickerViewData {
            var id: Int? = 0
            var title: String? = null
            var sort: Int? = 0

            override fun getPickerViewText(): String? = title
        }
    }
}
