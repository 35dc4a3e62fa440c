/*
 * Extends the base message filter so that it also drops messages marked invisible for the side
 * that is viewing them. A message is removed if either the inherited rule or the invisibility
 * check says so.
 */
package app.message.chain

import com.netease.cheers.message.generic.MessageVO
import com.netease.cheers.message.impl.rpc.MessagePack
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import kotlinx.coroutines.CoroutineScope

open class InvisibleMessageFilterAbility(
    id: String,
    prev: List<String>,
    next: List<String>,
    scope: CoroutineScope
) : MessageFilterAbility(id, prev, next, scope) {

    init {
        logTag = "singleAbility"
        log("init, $this")
    }

    /**
     * The key depends on direction: outgoing messages check "senderInvisible" and all others check
     * "receiverInvisible". Only an explicit Boolean true hides a message. A missing raw, stub,
     * key, or a non-Boolean value keeps it visible.
     */
    private fun isInvisible(message: MessageVO): Boolean {
        val raw = message.raw ?: return false
        val invisibleKey =
            if (raw.direct == MsgDirectionEnum.Out) "senderInvisible" else "receiverInvisible"
        val remoteExtension = message.stub?.remoteExtension
        val invisible = remoteExtension?.get(invisibleKey) as? Boolean
        return invisible == true
    }

    override fun shouldFilter(message: MessageVO, messagePack: MessagePack): Boolean {
        return super.shouldFilter(message, messagePack) || isInvisible(message)
    }
}
