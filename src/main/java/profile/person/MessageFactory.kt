/*
 * Maps instant message type codes to message objects: type 7001 yields a new UnionMessage and any
 * other type yields null. The wrapper is not read.
 */
package profile.person

import app.im.ui.TypedMessageFactory
import com.netease.cheers.profile.person.vm.UnionMessage
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.MessageWrapper

class MessageFactory : TypedMessageFactory {

    override fun create(messageType: Int, wrapper: MessageWrapper): AbsMessage? {
        return when (messageType) {
            7001 -> {
                return UnionMessage()
            }
            else -> {
                return null
            }
        }
    }
}
