package app.init

/**
 * Configuration listener interface
 */
interface ConfigListener {
    /**
     * Receives configuration data
     */
    fun onConfigUpdated(data: Map<String, String>)

    /**
     * Signals that all configuration data has been delivered to this listener.
     */
    fun onAllConfigReady()

    fun isConfigReady(): Boolean
}
