package com.alrirel.xuetianxia_1v1.bean

/**
 * Schools one can pick when creating a school page: the items of result, [{"id":3,"name":"学天下中学"}].
 */
class SchoolListBean {

    class SchoolBean {
        var id: Int? = 0
        var name: String? = null
    }
}
