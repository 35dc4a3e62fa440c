/*
 * JSON model of a system notification, with a Moshi-generated adapter, filled from an IM
 * MessageWrapper.
 */
package com.netease.cheers.message.impl.rpc

import com.netease.cloudmusic.common.framework.KAbsModel
import com.netease.cloudmusic.im.MessageWrapper
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SystemNotificationMeta(
    val receiverId: String,
    val conversationType: Int,
    val timestamp: Long,
    val content: String,
) : KAbsModel() {
    companion object {
        /**
         * Uses the wrapper's session id as the receiver, sets conversationType to 1, and stores
         * the extension's toString text as the content.
         */
        fun convert(wrapper: MessageWrapper) = SystemNotificationMeta(
            wrapper.sessionId,
            1,
            wrapper.timestamp,
            wrapper.extension.toString()
        )
    }
}
