/*
 * Writes the given path into a log field map under the path key.
 */
package app.webcache3

internal class PathLogger(private val path: String) : (MutableMap<String, Any?>) -> Unit {
    override fun invoke(fields: MutableMap<String, Any?>) {
        fields["path"] = path
    }
}
