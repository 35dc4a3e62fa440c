/*
 * Turns message packs that reach this router into two LiveData streams for the gift animation:
 * loaded batches with messages flagged to drop removed, and received batches passed through
 * unfiltered. Other commands are ignored after the base router has seen them.
 */
package app.message.chain

import androidx.lifecycle.MutableLiveData
import com.netease.cheers.message.generic.LoadCommand
import com.netease.cheers.message.generic.MessageVO
import com.netease.cheers.message.generic.ReceiveCommand
import com.netease.cheers.message.impl.rpc.MessagePack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GiftAnimViewModel(id: String, prev: List<String>, next: List<String>, scope: CoroutineScope) :
    MessageRouter(id, prev, next, scope) {

    val loadedMessages = MutableLiveData<List<MessageVO>>()
    val receivedMessages = MutableLiveData<List<MessageVO>>()

    init {
        logTag = "giftAnim"
        log("init, $this")
    }

    override suspend fun onReceive(messagePack: MessagePack) {
        // The base router handles the pack before the command is checked, so its work happens even
        // for commands this class ignores.
        super.onReceive(messagePack)
        val command = messagePack.command
        when (command) {
            is LoadCommand -> {
                // LiveData.value may only be set on the main thread, so each update switches
                // there.
                withContext(Dispatchers.Main) {
                    // A null ability counts as keep; only drop == true removes a message.
                    loadedMessages.value = messagePack.source.values
                        .filter { it.ability?.drop != true }
                        .toList()
                }
            }

            is ReceiveCommand -> {
                withContext(Dispatchers.Main) {
                    receivedMessages.value = messagePack.source.values.toList()
                }
            }

            else -> null
        }
    }
}
