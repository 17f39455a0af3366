package com.jaldabex.xuetianxia.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A reply under a short-video comment (FirstLevelBean.child); row type 2 of the comment list.
 * id : 6
 * uid : 8
 * point_id : 5
 * name : 小红
 * gravatar : …
 * content : 同意
 * format_time : 08-03
 * point_id is the top comment's id.
 */
class SecondLevelBean : MultiItemEntity {

    var id: Int? = 0
    var uid: Int? = 0
    var point_id: Int? = 0
    var name: String? = null
    var gravatar: String? = null
    var content: String? = null
    var format_time: String? = null

    override fun getItemType(): Int {
        return 2
    }
}
