package app.datareport

/**
 * Log sink of the data-report module, one method per level.
 */
interface Logger2 {

    /**
     * Verbose level.
     */
    fun d(tag: String, msg: String)

    fun debug(tag: String, msg: String)

    fun i(tag: String, msg: String)

    fun e(tag: String, msg: String)
}
