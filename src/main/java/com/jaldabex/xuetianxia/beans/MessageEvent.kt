package com.jaldabex.xuetianxia.beans

/**
 * EventBus event of the chat socket: name says what arrived ("chat", "img", "join_room",
 * "live_stream_status", "livechat", "redpacket", "systemMsg"...), message is the raw JSON.
 */
class MessageEvent(@JvmField var name: String?, @JvmField var message: String?)
