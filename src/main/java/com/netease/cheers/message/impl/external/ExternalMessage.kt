/*
 * Base single message for external types: passes a fixed 15 and the IM message to SingleMessage,
 * stores the MessageType as priority, and adds optional text.
 */
package com.netease.cheers.message.impl.external

import app.cheers.messagetype.MessageType
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.nimlib.sdk.msg.model.IMMessage

open class ExternalMessage(
    raw: IMMessage,
    val priority: MessageType,
) : SingleMessage(15, raw) {
    var charSequence: String? = null
}
