/*
 * Models the study history response for a personal page: a code and message, a pagination block,
 * and a list of per-course study records with progress, price, section and organization fields.
 * Every constructor parameter has a default, so each class can be built with no arguments and then
 * filled property by property.
 */
package com.jaldabex.xuetianxia.beans

import java.util.ArrayList

//个人主页 -》 学习历史返回实体类
class StudentHomeHistoryBean(var code: Int = 0 /* 0 */,
                             var message: String? = null /* success */,
                             var pagination: PaginationBean? = null,
                             var result: ArrayList<ResultBean>? = null) {

    /**
     * total : 1
     * per_page : 5
     * current_page : 1
     * total_page : 1
     */

    class PaginationBean(var total: Int = 0 /* 1 */,
                         var per_page: Int = 0 /* 5 */,
                         var current_page: Int = 0 /* 1 */,
                         var total_page: Int = 0 /* 1 */)

    /**
     * Most fields are non-null primitives defaulting to 0, so a value that is not set reads as 0
     * and cannot be told apart from a real zero. Duration and record_time hold seconds, which
     * keeps them sortable as plain Ints. The sample's rel_price ".00" corresponds to 0.0f.
     */
    class ResultBean(var course_name: String? = null /* 12小时搞定Java */,
                     var course_description: String? = null /* AA */,
                     var duration: Int = 0  /*学习时长秒值 方便【排序】 */,
                     var thumb: String? = null,
                     var is_live: Int = 0  /* 1 */,
                     var rel_price: Float = 0.0f /* .00 */,
                     var section_count: Int = 0 /* 0 */,
                     var study_count: Int = 0 /* 6 */,
                     var course_id: Int = 0 /* 20404 */,
                     var is_study_finish: Int = 0 /* 0 */,
                     var total_study_duration: Int = 0 /* 0 */,
                     var last_study_record_id: Int = 0 /* 9 */,
                     var section_id: Int = 0,
                     var section_name: String? = null //小节名称
                     , var updated_at: String? = null /* 2020-04-21 07:32:19 */,
                     var record_time: Int = 0, //学习进度时间  注：时间值为递增记录，去除重复点播累加时间值 方便【排序】
                     var organization_id: Int = 0,
                     var organization_name: String? = null, //机构名称
                     var organization_logo: String? = null //机构logo
    )
}
