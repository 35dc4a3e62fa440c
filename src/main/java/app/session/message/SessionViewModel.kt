/*
 * Keeps the current session id and, alongside it, the logged-in user's IM account id as traceId.
 */
package app.session.message

import app.login4.LoginManager
import app.viewmodel4.AppViewModel

class SessionViewModel : AppViewModel(), SessionIdListener {
    private var sessionId = ""
    private var traceId = ""

    override fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
        this.traceId = LoginManager.getImAccId()
    }
}
