package com.alrirel.xuetianxia_1v1.bean

/**
 * An education stage with its grades (/category?type=5).
 * name : 小学
 * children : [{"id":11,"name":"一年级"}]
 */
class EducationStage {

    var name: String? = null
    var children: ArrayList<Grades>? = null

    class Grades {
        var id: Int? = 0
        var name: String? = null
    }
}
