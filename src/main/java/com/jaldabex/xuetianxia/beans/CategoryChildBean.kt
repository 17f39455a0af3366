package com.jaldabex.xuetianxia.beans

/**
 * A child of a course category (/category/{id}?children=1): id : 11, name : 一年级
 */
class CategoryChildBean {

    var id: Int? = 0
    var name: String? = null
}
