/*
 * Holds a status code, a message and optional lists of organization and course strings.
 */
package com.jaldabex.xuetianxia.beans

class SearchHotBean(
    var code: Int = 0,
    var result: ResultBean? = null,
    var message: String? = null
) {
    class ResultBean(
        var organizations: List<String>? = null,
        var courses: List<String>? = null
    )
}
