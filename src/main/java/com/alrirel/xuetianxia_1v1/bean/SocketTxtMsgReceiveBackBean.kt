/*
 * Models a text message received back over the socket, with every top-level field, including
 * msg_id and the from and to ids, kept as a String. The payload holds the text and its type plus
 * an ext block. Besides target_id from the sample, ext declares status, a target user and a nested
 * Weichat block.
 */
package com.alrirel.xuetianxia_1v1.bean

class SocketTxtMsgReceiveBackBean {


    /**
     * chat_type : singles
     * msg_id : 1533290900982
     * payload : {"ext":{"target_id":"10138_246_746806"},"msg":"wwwww","msg_type":"text"}
     * send_at : 1533290903000
     * to : 900003
     * from : 900002
     */

    var chat_type: String? = null
    /**
     * msg_id is a String here, whereas the join and status beans read the same key as a Long.
     */
    var msg_id: String? = null
    var payload: Payload? = null
    var send_at: String? = null
    var to: String? = null
    var from: String? = null

    class Payload {
        /**
         * ext : {"target_id":"10138_246_746806"}
         * msg : wwwww
         * msg_type : text
         */

        var ext: Ext? = null
        var msg: String? = null
        var msg_type: String? = null

        class Ext {
            /**
             * target_id : 10138_246_746806
             */

            var target_id: String? = null
            var status: String? = null
            var target_user: Target_user2? = null
            var weichat: Weichat? = null

            class Weichat {
                /**
                 * user_id : 900003
                 */

                var data: String? = null
                var user: User2? = null
                /**
                 * user_id is an Int defaulting to 0, while data is kept as text.
                 */
                var user_id: Int? = 0

            }
        }
    }

}
