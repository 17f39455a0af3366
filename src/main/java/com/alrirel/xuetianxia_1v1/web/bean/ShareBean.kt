package com.alrirel.xuetianxia_1v1.web.bean

/**
 * What a web page asks the app to share (the JS bridge's share call).
 * title : 学天下
 * description : …
 * imageUrl : https://…/logo.png
 * shareUrl : https://…/page.html
 */
class ShareBean {

    var title: String? = null
    var description: String? = null
    var imageUrl: String? = null
    var shareUrl: String? = null
}
