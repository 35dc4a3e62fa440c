/*
 * Couple-typed external message wrapping an IM message, with mutable couple text that defaults to
 * empty.
 */
package com.netease.cheers.message.impl.external

import app.cheers.messagetype.MessageType
import com.netease.nimlib.sdk.msg.model.IMMessage

class CoupleMessage(raw: IMMessage) : ExternalMessage(raw, MessageType.Couple) {
    var coupleText: String = ""
}
