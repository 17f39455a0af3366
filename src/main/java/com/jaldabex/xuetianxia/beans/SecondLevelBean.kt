package com.jaldabex.xuetianxia.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A reply under a short-video comment (FirstLevelBean.child); row type 2 of the comment list.
 * id : 6
 * uid : 8
 * to_uid : 7
 * point_id : 5
 * reply_id : 5
 * name : 小红
 * to_name : 小明
 * gravatar : …
 * content : 同意
 * urls : []
 * created_at : 2018-08-03 18:08:23
 * format_time : 08-03
 * point_id is the top comment's id.
 */
class SecondLevelBean : MultiItemEntity {

    var id: Int? = 0
    var uid: Int? = 0
    var to_uid: Int? = 0
    var point_id: Int? = 0
    var reply_id: Int? = 0
    var name: String? = null
    var to_name: String? = null
    var gravatar: String? = null
    var content: String? = null
    var urls: List<String>? = null
    var width: Int? = 0
    var height: Int? = 0
    var created_at: String? = null
    var format_time: String? = null

    override fun getItemType(): Int {
        return 2
    }
}
