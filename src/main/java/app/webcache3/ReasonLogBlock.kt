/*
 * Log-field block that stores the constructor's reason string under "reason", replacing any
 * earlier value.
 */
package app.webcache3

internal class ReasonLogBlock(
    private val reason: String
) : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(fields: MutableMap<String, Any?>) {
        fields["reason"] = reason
    }
}
