package com.alrirel.xuetianxia_1v1.bean

/**
 * A subject a teacher teaches (/category?type=4): id : 21, name : 数学
 */
class SubjectBean {

    var id: Int? = 0
    var name: String? = null
}
