/*
 * Removes messages whose raw local extension contains a "lightningMsg" key from load and receive
 * packs. Packs for every other command pass through unchanged.
 */
package app.message.chain

import com.netease.cheers.message.generic.LoadCommand
import com.netease.cheers.message.generic.MessageVO
import com.netease.cheers.message.generic.ReceiveCommand
import com.netease.cheers.message.impl.rpc.MessagePack
import kotlinx.coroutines.CoroutineScope

class LightningMessageFilterAbility(
    id: String,
    prev: List<String>,
    next: List<String>,
    scope: CoroutineScope
) : MessageFilterAbility(id, prev, next, scope) {

    private fun MessageVO.hasLightningMessage(): Boolean {
        return (raw?.localExtension?.containsKey("lightningMsg") == true)
    }

    /**
     * A filtered copy keeps the original source keys. A message counts as lightning when the key
     * is present, whatever its value, and a null raw or extension keeps the message. This override
     * does not call super.onReceive.
     */
    override suspend fun onReceive(messagePack: MessagePack) {
        when (messagePack.command) {
            is LoadCommand, is ReceiveCommand -> dispatch(messagePack.copy(
                source = messagePack.source.filter { !it.value.hasLightningMessage() }
            ))
            else -> dispatch(messagePack)
        }
    }
}
