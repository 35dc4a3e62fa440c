/*
 * Log-field block that sets the fixed newCanDownload failure text under "reason".
 */
package app.webcache3

internal object NewCanDownloadFailLogBlock : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(fields: MutableMap<String, Any?>) {
        fields["reason"] = "newCanDownload fail"
    }
}
