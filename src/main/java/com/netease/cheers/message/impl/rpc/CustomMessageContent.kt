/*
 * LaikeContent subclass that hands messageType to its parent and carries an untyped payload, null
 * by default.
 */
package com.netease.cheers.message.impl.rpc

import com.netease.cheers.message.LaikeMessage

class CustomMessageContent(messageType: String) : LaikeMessage.LaikeContent(messageType) {

    var content: Any? = null

    companion object {
        private const val serialVersionUID = 70952906203310800L
    }
}
