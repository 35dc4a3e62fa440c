/*
 * Receiver for a session id, implemented by SessionViewModel.
 */
package app.session.message

interface SessionIdListener {
    fun setSessionId(sessionId: String)
}
