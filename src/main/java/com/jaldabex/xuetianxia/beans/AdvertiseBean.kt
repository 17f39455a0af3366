package com.jaldabex.xuetianxia.beans

/**
 * One advertisement of GET /advertise {type}.
 * id : 1
 * title : 新课上线
 * type : 40
 * image : img/ad/1.jpg
 * link : https://m.share.example/ad/1
 * app_params : {"type":"course","id":12,"is_login":0}
 */
class AdvertiseBean {

    var id: Int? = 0
    var title: String? = null
    var type: Int? = 0
    var image: String? = null
    var link: String? = null
    var position: Int? = 0
    var pposition: Int? = 0
    var meposition: Int? = 0
    var app_params: AppParamsBean? = null

    /**
     * Where a tap leads inside the app: type is course, live, organization, note, qes, register,
     * card, ...; id is the target's id.
     */
    class AppParamsBean {
        var id: Int? = 0
        var type: String? = null
        var is_login: Int? = 0
    }
}
