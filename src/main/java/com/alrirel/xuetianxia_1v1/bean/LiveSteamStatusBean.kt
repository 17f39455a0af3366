/*
 * Models a live stream status message shaped like the sample comment. The top level holds the
 * recipient, chat type, send time and message id, and the nested payload holds the message type
 * and an ext block with a status string.
 */
package com.alrirel.xuetianxia_1v1.bean

class LiveSteamStatusBean{

    /**
     * payload : {"msg_type":"l.status.update","ext":{"status":"live_start"}}
     * to : 900002
     * chat_type : singles
     * send_at : 1533294673000
     * msg_id : 1533294673420
     */

    var payload: Payload? = null
    var to: Int? = 0
    var chat_type: String? = null
    /**
     * send_at keeps the sample's numeric value as text, while msg_id is read as a Long.
     */
    var send_at: String? = null
    var msg_id: Long? = 0

    class Payload{
        /**
         * msg_type : l.status.update
         * ext : {"status":"live_start"}
         */

        var msg_type: String? = null
        var msg: String? = null
        var ext: Ext? = null

        class Ext{
            /**
             * status : live_start
             */

            var status: String? = null

        }
    }

}
