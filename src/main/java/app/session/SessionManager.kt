/*
 * Contract for a component that reports session activity and its subsystem, and receives new
 * session identifiers.
 */
package app.session

interface SessionManager {

    enum class Subsystem {
        CRASHLYTICS, PERFORMANCE, MATT_SAYS_HI
    }
    fun isSessionActive(): Boolean
    fun getSubsystem(): Subsystem
    fun onSessionChanged(sessionDetails: SessionDetails)
    data class SessionDetails(val sessionId: String)
}
