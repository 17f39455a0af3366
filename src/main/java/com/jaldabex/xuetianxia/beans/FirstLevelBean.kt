package com.jaldabex.xuetianxia.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A comment on a short video (/viewpoint), with its replies; row type 1 of the comment list.
 * id : 5
 * uid : 7
 * name : 小明
 * gravatar : …
 * content : 不错
 * format_time : 08-03
 * child : [{"id":6,"uid":8,"to_uid":7,"point_id":5,"reply_id":5,"name":"小红","content":"同意"}]
 */
class FirstLevelBean : MultiItemEntity {

    var id: Int? = 0
    var uid: Int? = 0
    var name: String? = null
    var gravatar: String? = null
    var content: String? = null
    var format_time: String? = null
    var child: ArrayList<SecondLevelBean>? = null

    override fun getItemType(): Int {
        return 1
    }
}
