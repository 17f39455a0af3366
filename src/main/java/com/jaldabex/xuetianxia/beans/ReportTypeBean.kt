package com.jaldabex.xuetianxia.beans

/**
 * A reason one can report a video or a comment for (/report/get_type): type : 1, name : 垃圾广告
 */
class ReportTypeBean {

    var type: Int? = 0
    var name: String? = null
}
