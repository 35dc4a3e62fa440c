package app.message.chain

import com.netease.cheers.message.generic.MessageVO
import com.netease.cheers.message.impl.rpc.MessagePack
import kotlinx.coroutines.CoroutineScope

/**
 * Drops the messages of a pack that [shouldFilter] rejects, then passes the pack on. By default a
 * message is dropped when its ability says so.
 */
open class MessageFilterAbility(
    id: String,
    prev: List<String>,
    next: List<String>,
    scope: CoroutineScope
) : MessageRouter(id, prev, next, scope) {

    open fun shouldFilter(message: MessageVO, messagePack: MessagePack): Boolean {
        return message.ability?.drop == true
    }

    override suspend fun onReceive(messagePack: MessagePack) {
        super.onReceive(messagePack)
        dispatch(messagePack.copy(
            source = messagePack.source.filter { !shouldFilter(it.value, messagePack) }
        ))
    }
}
