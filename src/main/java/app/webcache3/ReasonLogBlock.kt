package app.webcache3

/**
 * Log-map filler that writes only the "reason" key and replaces any earlier value.
 */
internal class ReasonLogBlock(
    private val reason: String
) : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(p1: MutableMap<String, Any?>) {
        p1["reason"] = reason
    }
}
