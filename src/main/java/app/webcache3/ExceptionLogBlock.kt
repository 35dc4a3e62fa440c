/*
 * Log-field block that stores the exception's message, or "" if it has none, along with its
 * unqualified class name.
 */
package app.webcache3

internal class ExceptionLogBlock(
    private val exception: Throwable
) : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(fields: MutableMap<String, Any?>) {
        fields["reason"] = exception.message ?: ""
        fields["exception"] = exception::class.java.simpleName
    }
}
