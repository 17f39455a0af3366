/*
 * Models a city list response: a status code plus a list of cities, each with id, title, pid and
 * index.
 */
package com.alrirel.xuetianxia_1v1.bean

import java.util.ArrayList

class CityListBean(var code: Int? = 0, var result: ArrayList<CityBean>? = null) {
    class CityBean(var id: Int? = 0, var title: String? = null, var pid: Int? = 0, var index: String? = null)
}
