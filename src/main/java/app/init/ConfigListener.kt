package app.init

/**
 * Configuration listener interface
 */
interface ConfigListener {
    /**
     * Receives configuration data
     */
    fun onData(data: Map<String, String>)

    /**
     * Signals that StartupManager.init has started, before any task is registered.
     */
    fun onComplete()

    fun isReady(): Boolean
}
