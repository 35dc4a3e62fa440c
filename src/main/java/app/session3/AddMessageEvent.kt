/*
 * Event carrying a message to add, with an optional wrapper and a sent-or-received flag.
 */
package app.session3

import com.netease.cloudmusic.im.AbsMessage
import com.netease.nimlib.sdk.msg.model.IMMessage

class AddMessageEvent(private val message: IMMessage) : MessageEvent(2, message.uuidWithoutDashes()) {
    var wrapper: AbsMessage? = null
    var isSend: Boolean = true
}
