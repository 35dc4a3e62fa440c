/*
 * Writes the given reason string into a log field map under the reason key.
 */
package app.webcache3

internal class ReasonLogger(private val reason: String) : (MutableMap<String, Any?>) -> Unit {
    override fun invoke(fields: MutableMap<String, Any?>) {
        fields["reason"] = reason
    }
}
