package im.message.keys

/**
 * IMMessage内置消息字段存取Key
 */
object MessageKeys {
    /**
     * 贴图消息(Sticker)回复消息时回复的贴图ID
     */
    const val REPLY_STICKER = "reply_sticker"
    /**
     * 回复消息id
     */
    const val MID = "mid"
    /**
     * 回复消息贴图消息(Sticker)对应的贴图ID
     */
    const val STICKER_ID = "sticker_id"
    /**
     * 回复消息发送者昵称
     */
    const val SENDER_NAME = "sender_name"
    /**
     * 回复消息发送者账号
     */
    const val SENDER_ID = "sender_id"
    /**
     * 回复消息发送者appkey
     */
    const val SENDER_APPKEY = "sender_appkey"
    /**
     * 回复消息发送时间
     */
    const val TIMESTAMP = "timestamp"
}
