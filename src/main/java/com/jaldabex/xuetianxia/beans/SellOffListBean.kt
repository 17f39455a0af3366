/*
 * Models one page of a sell-off listing response as mutable properties with defaults: a status
 * code and message, pagination counters, and a list of entries that each embed a short course
 * record. Property names repeat the snake_case keys of the sample payload word for word, so
 * renaming one breaks its match with that key.
 */
package com.jaldabex.xuetianxia.beans

import java.util.ArrayList

/**
 * The sample below is one real-shaped payload and shows the nesting: the result entries each carry
 * a course object.
 */
class SellOffListBean {
    /**
     * code : 0
     * message : Succ
     * result : [{"code":0,"id":10097,"course_id":20862,"price":"0.80","rel_price":"0.80","limit_total":0,"sold_total":29,"expire_at":"2020-04-13 02:11:04","status":1,"sort":0,"created_at":"2020-03-17 07:20:29","updated_at":"2020-03-23 02:12:15","deleted_at":null,"course":{"id":20862,"name":"5日戀赫萊爾星歐濕雲海","thumb":"","user_id":0}},{"code":0,"id":10096,"course_id":20861,"price":"0.80","rel_price":"0.80","limit_total":0,"sold_total":96,"expire_at":"2020-04-13 02:11:02","status":1,"sort":0,"created_at":"2020-03-17 07:20:28","updated_at":"2020-03-23 02:12:14","deleted_at":null,"course":{"id":20861,"name":"青龍PP白虎戀","thumb":"","user_id":0}},{"code":0,"id":9936,"course_id":20764,"price":"7.00","rel_price":"7.00","limit_total":0,"sold_total":25,"expire_at":"2020-04-09 02:11:04","status":1,"sort":0,"created_at":"2020-03-13 07:32:42","updated_at":"2020-03-23 02:12:14","deleted_at":null,"course":{"id":20764,"name":"6测试课程经常","thumb":"","user_id":0}},{"code":0,"id":9789,"course_id":20640,"price":"1.00","rel_price":"1.00","limit_total":0,"sold_total":74,"expire_at":"2020-04-08 02:11:04","status":1,"sort":0,"created_at":"2020-03-12 07:07:37","updated_at":"2020-03-23 02:12:13","deleted_at":null,"course":{"id":20640,"name":"AAA","thumb":"","user_id":0}},{"code":0,"id":9647,"course_id":20552,"price":"0.40","rel_price":"0.40","limit_total":0,"sold_total":0,"expire_at":"2020-04-07 02:11:04","status":1,"sort":0,"created_at":"2020-03-11 10:21:35","updated_at":"2020-03-21 02:11:07","deleted_at":null,"course":{"id":20552,"name":"《烤量房你味》第二季.航A孟他夫","thumb":"","user_id":0}}]
     * pagination : {"total":7,"per_page":5,"current_page":1,"total_page":2}
     */

    var code: Int? = 0
    /**
     * Text that travels with code, for example "Succ" in the sample.
     */
    var message: String? = null
    /**
     * In the sample, total 7 with per_page 5 gives total_page 2, since 7 / 5 rounds up to 2.
     * Current_page 1 holds the first five rows, which is why the result sample lists five entries.
     */
    var pagination: PaginationBean? = null
    /**
     * Nullable: callers must check for null before iterating, and a null list is a different case
     * from an empty page.
     */
    var result: ArrayList<SellOffbean>? = null

    /**
     * All four counters are non-null Ints defaulting to 0, so an unset block reads as zero pages
     * rather than null.
     */
    class PaginationBean(var total: Int = 0 /* 7 */,
                         var per_page: Int = 0 /* 5 */,
                         var current_page: Int = 0 /* 1 */,
                         var total_page: Int = 0 /* 2 */)

    /**
     * Only id and course_id are non-null, defaulting to 0. Deleted_at is typed Any? so it can hold
     * whatever value the payload supplies, which is null in the sample. Course is null until it is
     * set.
     */
    class SellOffbean(var code: Int? = 0  /* 0 */,
                      var id: Int = 0 /* 10097 */,
                      var course_id: Int = 0 /* 20862 */,
                      var price: Float? = 0.0f /* 0.80 */,
                      var rel_price: Float? = 0.0f /* 0.80 */,
                      var limit_total: Int? = 0 /* 0 */,
                      var sold_total: Int? = 0 /* 29 */,
                      var expire_at: String? = null /* 2020-04-13 02:11:04 */,
                      var status: Int? = 0 /* 1 */,
                      var sort: Int? = 0 /* 0 */,
                      var created_at: String? = null /* 2020-03-17 07:20:29 */,
                      var updated_at: String? = null /* 2020-03-23 02:12:15 */,
                      var deleted_at: Any? = null /* null */,
                      var course: Course? = null) {

        /**
         * id : 20862
         * name : 5日戀赫萊爾星歐濕雲海
         * thumb :
         * user_id : 0
         */

        class Course(var id: Int = 0 /* 20862 */,
                     var name: String? = null /* 5日戀赫萊爾星歐濕雲海 */,
                     var thumb: String? = null,
                     var user_id: Int? = 0 /* 0 */)
    }
}
