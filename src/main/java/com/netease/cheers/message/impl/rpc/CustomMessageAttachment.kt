/*
 * LaikeMessage subclass that reports a fixed message type string and exposes an optional
 * CustomMessageContent as its LaikeContent; fastjson skips both the content property and the type
 * when serializing.
 */
package com.netease.cheers.message.impl.rpc

import com.netease.cheers.message.LaikeMessage

class CustomMessageAttachment(val messageType: String) : LaikeMessage() {
    /**
     * The getter is renamed on the JVM so that getContent below implements LaikeMessage's.
     */
    @get:JvmName("getContentValue")
    @get:com.alibaba.fastjson.annotation.JSONField(serialize = false)
    var content: CustomMessageContent? = null

    /**
     * Returns the same object as the content property, typed as the parent's content.
     */
    override fun getContent(): LaikeMessage.LaikeContent? = content

    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    override fun getMoyiMessageType(): String {
        return messageType
    }

    companion object {
        private const val serialVersionUID = 78932906203310800L
    }
}
