package com.jaldabex.xuetianxia.beans

/**
 * A short-video label: id : 1, label : 数学
 */
class LabelBean {

    var id: Int? = 0
    var label: String? = null
}
