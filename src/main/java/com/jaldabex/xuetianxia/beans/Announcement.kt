package com.jaldabex.xuetianxia.beans

/**
 * A school's announcement: title : 开学通知
 */
class Announcement {

    var title: String? = null
}
