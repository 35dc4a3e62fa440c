package hl

import app.datareport.Logger2

/**
 * The data-report module's state: whether reporting, logging and tracing are on, its settings
 * and its components.
 */
class DataReportInner private constructor() {

    /** Settings of the module. */
    class Configuration {
        /** How long an exposure is tracked before it times out, in milliseconds. */
        var timeoutMillis: Long = 0L

        /** When set, events are built but not sent. */
        var isDryRun: Boolean = false

        /** The spm used when a node's path can't be built. */
        var fallback: String? = null
    }

    /** Parts the host app supplies. */
    class Components {
        var logger: Logger2? = null
    }

    var isEnabled: Boolean = true
    var isReportEnabled: Boolean = true
    var isLogEnabled: Boolean = false
    var isTraceEnabled: Boolean = false

    val configuration: Configuration = Configuration()
    val components: Components = Components()

    companion object {
        private val INSTANCE = DataReportInner()

        @JvmStatic
        fun getInstance(): DataReportInner = INSTANCE
    }
}
