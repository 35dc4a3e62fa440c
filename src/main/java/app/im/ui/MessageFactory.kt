/*
 * Turns a raw message into an AbsMessage, or null if unsupported.
 */
package app.im.ui

import com.netease.cloudmusic.im.AbsMessage
import java.io.Serializable

interface MessageFactory {

    fun create(message: Serializable): AbsMessage?
}
