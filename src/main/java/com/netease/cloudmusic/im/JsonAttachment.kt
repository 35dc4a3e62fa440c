package com.netease.cloudmusic.im

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment

/**
 * A custom attachment carried as JSON. MessageWrapper takes the message type straight from [type]
 * when a message carries one of these.
 */
abstract class JsonAttachment : MsgAttachment {
    abstract val type: Int
    abstract val content: String
}
