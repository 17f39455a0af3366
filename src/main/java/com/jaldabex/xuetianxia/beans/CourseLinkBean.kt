package com.jaldabex.xuetianxia.beans

/**
 * A course a short video can link to (/course/my_course).
 * id : 5
 * name : 小学数学
 * thumb : …
 * description : …
 * section_count : 10
 * study_count : 20
 */
class CourseLinkBean {

    var id: Int? = 0
    var name: String? = null
    var thumb: String? = null
    var description: String? = null
    var section_count: Int? = 0
    var study_count: Int? = 0
}
