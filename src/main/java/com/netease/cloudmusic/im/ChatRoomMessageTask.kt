/*
 * Delivers one batch of chat room messages. Each message is parsed, and results that are valid and
 * come from the current app account are handed on the main thread to two places: the room observer
 * for the message's sessionId and the global listeners.
 */
package com.netease.cloudmusic.im

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log2.DebugLog

internal class ChatRoomMessageTask(
    private val impl: IMImpl,
    private val messages: List<ChatRoomMessage>?
) : () -> Unit {
    override fun invoke() {
        messages?.forEach { message ->
            DebugLog.logMessage("IMImpl", "roomMsg: $message, sid=${message.sessionId}")
            impl.parseIM(message)?.forEach { listItem ->
                if (listItem.isValid() && listItem.fromCurrentAppAccount(message)) {
                    // The room observer is looked up inside the main-thread coroutine. When no
                    // observer is registered for the session, only the global listeners get the
                    // message, and needNotice and hasContent are not consulted.
                    GlobalScope.launch(Dispatchers.Main) {
                        val ob = impl.roomMessageObserver[message.sessionId]
                        impl.logLTTextMsg("IMImpl: ob is null = ${ob == null}, chatRoomId = ${message.sessionId}, type = ${listItem.type}")
                        if (ob != null) {
                            if (listItem.needNotice()) {
                                impl.notifyMessage(listItem)
                            }
                            if (listItem.hasContent()) {
                                ob.onEvent(listItem)
                            }
                        }
                        impl.globalListeners.forEach {
                            it.onEvent(listItem)
                        }
                    }
                }
            }
        }
    }
}
