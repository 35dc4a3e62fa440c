package app.message.chain

import com.netease.cheers.message.MessageAbility
import com.netease.cheers.message.impl.rpc.MessagePack
import kotlinx.coroutines.CoroutineScope

/**
 * Fills [com.netease.cheers.message.generic.MessageVO.ability] of every message in the pack from
 * its raw NIM message, then passes the pack on. Messages that already carry an ability keep it.
 */
class AbilityFiller(
    id: String,
    prev: List<String>,
    next: List<String>,
    scope: CoroutineScope
) : MessageRouter(id, prev, next, scope) {

    init {
        logTag = "abilityFiller"
        log("init, $this")
    }

    override suspend fun onReceive(messagePack: MessagePack) {
        super.onReceive(messagePack)
        messagePack.source.values.forEach {
            if (it.ability == null) {
                it.ability = MessageAbility.AbilityParser.parseAbility(it.raw)
            }
        }
        dispatch(messagePack)
    }
}
