/*
 * Keeps the most recently dispatched pack and folds each incoming pack into it before passing the
 * result on. A refresh replaces the state outright. A Patch applies itself to the current state.
 * Any other pack is merged by source key.
 */
package app.message.chain

import app.util4.AppUtils
import com.netease.cheers.message.generic.MessageVO
import com.netease.cheers.message.generic.RefreshCommand
import com.netease.cheers.message.impl.rpc.MessagePack
import com.netease.cheers.message.impl.rpc.Patch
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

class MergerAbility(
    id: String,
    prev: List<String>,
    next: List<String>,
    scope: CoroutineScope
) : MessageRouter(
    id,
    prev,
    next,
    scope
) {
    /**
     * This is null until the first pack arrives. Afterwards it always holds exactly what was last
     * dispatched.
     */
    private val latestPack: AtomicReference<MessagePack?> = AtomicReference()

    init {
        logTag = "merger"
    }

    /**
     * Incoming entries override existing ones with the same key, and noMore is sticky. For
     * example, latest {a,b} with noMore=true merged with incoming {b',c} with noMore=false gives
     * {a,b',c} with noMore=true, carrying the incoming command.
     */
    private fun mergePack(messagePack: MessagePack): MessagePack {
        if (AppUtils.isDebuggable()) {
            log("merge, messagePack=$messagePack")
        }
        return latestPack.get().let {
            val source = it?.source?.toMutableMap() ?: mutableMapOf()
            source.putAll(messagePack.source)
            val noMore = (it?.noMore ?: false) || messagePack.noMore
            MessagePack(messagePack.command, source, noMore)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun patchPack(messagePack: MessagePack): MessagePack {
        if (AppUtils.isDebuggable()) {
            log("patch, messagePack=$messagePack")
        }
        // With no prior state, the patch is applied to a copy of itself.
        val latest = latestPack.get() ?: messagePack.copy()
        return (messagePack as Patch<MessagePack>).patch(latest)
    }

    /**
     * Drops all earlier entries and the sticky noMore flag. The state becomes the incoming source,
     * copied into a new map.
     */
    private fun refreshPack(messagePack: MessagePack): MessagePack {
        if (AppUtils.isDebuggable()) {
            log("refresh, messagePack=$messagePack")
        }
        val source = mutableMapOf<String, MessageVO>()
        source.putAll(messagePack.source)

        return MessagePack(
            messagePack.command,
            source,
            messagePack.noMore
        )
    }

    override suspend fun onReceive(messagePack: MessagePack) {
        super.onReceive(messagePack)
        val newPack: MessagePack = when {
            // Refresh is tested before Patch, so a pack that is both resets the state instead of
            // patching it.
            messagePack.command is RefreshCommand -> refreshPack(messagePack)
            messagePack is Patch<*> -> patchPack(messagePack)
            else -> mergePack(messagePack)
        }
        // The state is stored before dispatch, so the next incoming pack merges against what was
        // just sent.
        latestPack.set(newPack)
        dispatch(newPack)
    }
}
