package com.netease.cheers.message.impl.rpc

import com.netease.cheers.message.LaikeMessage

class CustomMessageAttachment(val messageType: String) : LaikeMessage() {
    var content: CustomMessageContent? = null

    @z.b_2(serialize = false)
    override fun getMoyiMessageType(): String {
        return messageType
    }

    companion object {
        private const val serialVersionUID = 78932906203310800L
    }
}
