package chat.input

/**
 * Base for checks that decide whether a message may be sent.
 * Subclasses implement [doCheck]; [checkThen] runs it only when a check is needed.
 */
abstract class SendGuard {
    // Reports through the callback whether the message may be sent
    abstract fun doCheck(sessionId: String?, content: Any?, callback: (canSend: Boolean) -> Unit)

    /**
     * With needCheck false, doCheck is skipped and the callback gets true immediately.
     */
    fun checkThen(
        sessionId: String?,
        content: Any?,
        needCheck: Boolean,
        callback: (canSend: Boolean) -> Unit,
    ) {
        if (needCheck) {
            doCheck(sessionId, content, callback)
        } else {
            callback(true)
        }
    }
}
