package com.jaldabex.xuetianxia.beans

/**
 * A school (organization) in the discovery page and on its own page (/organization/{id}).
 * id : 3
 * name : 学天下中学
 * logo : …
 * slogan : …
 * avg_score : 4.5
 * is_followed : 0
 * course_count : 12
 * teacher_count : 4
 */
class FindOrganizationBean {

    var id: Int? = 0
    var name: String? = null
    var logo: String? = null
    var slogan: String? = null
    var avg_score: Float? = 0f
    var is_followed: Int? = 0
    var course_count: Int? = 0
    var teacher_count: Int? = 0
}
