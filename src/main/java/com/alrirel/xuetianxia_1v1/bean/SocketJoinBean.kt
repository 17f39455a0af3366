/*
 * Models a socket join message, nested like the sample comment. The top level carries the
 * recipient, sender id, chat type, send time and message id, and ext identifies the joining user
 * by gravatar, id, name and login time.
 */
package com.alrirel.xuetianxia_1v1.bean

class SocketJoinBean{

    /**
     * payload : {"msg_type":"l.sys.join","msg":"加入直播间","ext":{"id":900003,"loginTime":1533195694666}}
     * to : 900002
     * from : 900003
     * chat_type : singles
     * send_at : 1533199291000
     * msg_id : 1533199291448
     */

    var payload: Payload? = null
    /**
     * to is a String here while from is an Int, so the two ids in the sample map to different
     * types.
     */
    var to: String? = null
    var from: Int? = 0
    var chat_type: String? = null
    var send_at: String? = null
    var msg_id: Long? = 0

    class Payload{
        /**
         * msg_type : l.sys.join
         * msg : 加入直播间
         * ext : {"id":900003,"loginTime":1533195694666}
         */

        var msg_type: String? = null
        var msg: String? = null
        var ext: Ext? = null

        class Ext{
            /**
             * id : 900003
             * loginTime : 1533195694666
             */

            var gravatar: String? = null
            /**
             * id defaults to null, unlike loginTime, which defaults to 0.
             */
            var id: Int? = null
            var name: String? = null
            var loginTime: Long? = 0
        }
    }

}
