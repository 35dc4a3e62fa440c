/*
 * Log-field block that writes the reason given at construction under "reason", overwriting any
 * existing entry.
 */
package app.webcache3

internal class CancelReasonLogBlock(
    private val reason: String
) : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(fields: MutableMap<String, Any?>) {
        fields["reason"] = reason
    }
}
