package com.jaldabex.xuetianxia.beans

/**
 * The body of a short-video or picture post, sent as JSON.
 * type : 1
 * cover : qiniu-key
 * cover_type : 1
 * title : 标题
 * content : 内容
 * urls : ["qiniu-key"]
 * link : 5
 * label : 5,12
 * type 1 pictures, 2 video; link is the linked course's id (0 for none); label the chosen labels' ids.
 */
class PublishRequestBean {

    var type: Int? = 0
    var cover: String? = null
    var cover_type: Int? = 0
    var title: String? = null
    var content: String? = null
    var urls: List<String>? = null
    var link: Int? = 0
    var label: String? = null

    override fun toString(): String {
        return "PublishRequestBean(type=$type, cover=$cover, cover_type=$cover_type, title=$title, content=$content, urls=$urls, link=$link, label=$label)"
    }
}
