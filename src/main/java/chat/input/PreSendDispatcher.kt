/*
 * Maps each InputMode to one SendGuard. Registering a mode again replaces its guard. Dispatching a
 * mode with no guard does nothing, so its callback is never invoked.
 */
package chat.input

/**
 * 发送前置检查注册中心。每种 [InputMode] 注册一个检查器；发送前由本类统一分发。
 */
class PreSendDispatcher {

    private val senders = mutableMapOf<InputMode, SendGuard>()

    fun register(preSendType: InputMode, preSender: SendGuard) {
        senders[preSendType] = preSender
    }

    fun dispatch(
        sessionId: String?,
        type: InputMode,
        needCheck: Boolean,
        payload: Any?,
        callback: (Boolean) -> Unit
    ) {
        senders[type]?.checkThen(sessionId, payload, needCheck, callback)
    }
}
