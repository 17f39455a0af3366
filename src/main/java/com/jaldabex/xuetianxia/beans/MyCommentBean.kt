/*
 * Describes one comment through its sender details, ids, text, timestamps and a nested reply, all
 * as mutable properties that can be left at their defaults.
 */
package com.jaldabex.xuetianxia.beans

class MyCommentBean (var from_user_name: String? = null,
                     var from_user_gravatar: String? = null,
                     var vid: Int? = 0,
                     var video_uid: Int? = 0,
                     var cover: String? = null,
                     var type: Int? = 0,
                     var id: Int? = 0,
                     var uid: Int? = 0,
                     var to_uid: Int? = 0,
                     var content: String? = null,
                     var point_id: Int? = 0,
                     var reply_id: Int? = 0,
                     var created_at: String? = null,
                     var updated_at: String? = null,
                     var deleted_at: String? = null,
                     var reply: ReplyBean? = null,
                     var format_time: String? = null) {

    /**
     * Repeats most of the comment's ids and timestamps with the same 0 and null defaults, and
     * keeps no reference back to the enclosing comment.
     */
    class ReplyBean(var name: String? = null,
                    var content: String? = null,
                    var id: Int? = 0,
                    var vid: Int? = 0,
                    var uid: Int? = 0,
                    var to_uid: Int? = 0,
                    var point_id: Int? = 0,
                    var reply_id: Int? = 0,
                    var created_at: String? = null,
                    var updated_at: String? = null,
                    var deleted_at: String? = null)

}
