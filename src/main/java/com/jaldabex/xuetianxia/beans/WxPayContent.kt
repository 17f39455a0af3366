/*
 * Plain mutable holder of seven nullable strings; each defaults to null, so any subset can be set.
 */
package com.jaldabex.xuetianxia.beans

class WxPayContent(
    var sign: String? = null,
    var timestamp: String? = null,
    var packageStr: String? = null,
    var partnerid: String? = null,
    var noncestr: String? = null,
    var appid: String? = null,
    var prepayid: String? = null
)
