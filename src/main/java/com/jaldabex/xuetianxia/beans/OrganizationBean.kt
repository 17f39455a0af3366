/*
 * Builds an organization record straight from a JSONObject, reading every scalar field once at
 * construction with the lenient opt* getters, so missing or mistyped keys give defaults instead of
 * exceptions. The nested profile, category and user types parse their own JSONObjects the same
 * way, but this constructor never creates them, so those fields stay null until assigned. The name
 * also serves as the row label when the bean is shown in a picker.
 */
package com.jaldabex.xuetianxia.beans

import com.bigkoo.pickerview.model.IPickerViewData

import java.io.Serializable

import org.json.JSONObject

class OrganizationBean(jsonObject: JSONObject) : Serializable,IPickerViewData{
    /**
     * optInt returns 0 when the key is absent or not numeric, so an id of 0 looks the same as a
     * missing id.
     */
    var id = jsonObject.optInt("id")
    var user_id = jsonObject.optInt("user_id")
    var category_id = jsonObject.optInt("category_id")
    var name: String = jsonObject.optString("name")
    var type = jsonObject.optInt("type")
    var url: String = jsonObject.optString("url")
    var introduction: String = jsonObject.optString("introduction")
    var scenery: String = jsonObject.optString("scenery")
    var memo: String = jsonObject.optString("memo")
    var logo: String = jsonObject.optString("logo")
    var x_status = jsonObject.optInt("x_status")
    var status = jsonObject.optInt("status")
    var course_count = jsonObject.optInt("course_count")
    var teacher_count = jsonObject.optInt("teacher_count")
    var comment_count = jsonObject.optInt("comment_count")
    /**
     * optDouble returns NaN for a missing or non-numeric key, and toFloat keeps it NaN, so a
     * record without ratings has NaN averages rather than 0.
     */
    var avg_score = jsonObject.optDouble("avg_score").toFloat()
    var avg_description = jsonObject.optDouble("avg_description").toFloat()
    var avg_quality = jsonObject.optDouble("avg_quality").toFloat()
    var avg_satisfaction = jsonObject.optDouble("avg_satisfaction").toFloat()
    /**
     * These six fields are not read from jsonObject and stay null after construction.
     */
    var audit_info:Any? = null
    var created_at:String? = null
    var updated_at:String? = null
    var profile: ProfileBean? = null
    var category: CategoryBean? = null
    var user: UserBean? = null

    class UserBean(jsonObject: JSONObject){
        var name: String = jsonObject.optString("name")
        var phone: String = jsonObject.optString("phone")
        var id = jsonObject.optInt("id")
        var gravatar: String = jsonObject.optString("gravatar")
    }
    class CategoryBean(jsonObject: JSONObject) {
        var name: String = jsonObject.optString("name")
        var type = jsonObject.optInt("type")
        var id = jsonObject.optInt("id")
        var ename: String = jsonObject.optString("ename")
        var icon: String = jsonObject.optString("icon")

    }
    class ProfileBean(jsonObject: JSONObject){
        var id = jsonObject.optInt("id")
        var organization_id = jsonObject.optInt("organization_id")
        var description: String = jsonObject.optString("description")
        var index_template = jsonObject.optInt("index_template")
        var index_data: String = jsonObject.optString("index_data")
        var big_banner: String = jsonObject.optString("big_banner")
        var small_banner: String = jsonObject.optString("small_banner")
        var is_blur: String = jsonObject.optString("is_blur")
        var x_status = jsonObject.optInt("x_status")
        var created_at: String = jsonObject.optString("created_at")
        var updated_at: String = jsonObject.optString("updated_at")
        /**
         * Declared as Any but holds the String that optString returns.
         */
        var deleted_at: Any = jsonObject.optString("deleted_at")
    }

    /**
     * IPickerViewData asks for this text as the label of the entry, and the organization name is
     * what gets shown.
     */
    override fun getPickerViewText(): String {
       return name
    }
}
