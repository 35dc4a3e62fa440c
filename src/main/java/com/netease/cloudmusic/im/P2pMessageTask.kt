/*
 * Delivers a batch of P2P messages. Messages from the server account are parsed on the current
 * thread and broadcast on the main thread, while all other messages go unparsed to the P2P
 * listeners.
 */
package com.netease.cloudmusic.im

import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class P2pMessageTask(
    private val impl: IMImpl,
    private val imMessages: List<IMMessage>
) : () -> Unit {
    override fun invoke() {
        imMessages.forEach { message ->
            if (message.fromAccount == "musiclive_server") {
                val list = impl.parseIM(message)
                GlobalScope.launch(Dispatchers.Main) {
                    list?.forEach { listItem ->
                        if (listItem.isValid()) {
                            if (listItem.needNotice()) {
                                impl.notifyMessage(listItem)
                            }

                            // There is no session lookup here: every room observer receives each
                            // valid message.
                            impl.roomMessageObserver.forEach { map ->
                                map.value.onEvent(listItem)
                            }

                            impl.globalListeners.forEach {
                                it.onEvent(listItem)
                            }
                        }
                    }
                }
            } else {
                // The P2P listeners are called on the thread running the task, not on the main
                // thread.
                impl.p2pListeners.forEach {
                    it.onEvent(message)
                }
            }
        }
    }
}
