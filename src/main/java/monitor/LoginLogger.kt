package monitor

/**
 * Reports one login event; [log]'s block fills the event's fields.
 */
interface LoginLogger {

    fun log(block: (MutableMap<String, Any?>) -> Unit)
}
