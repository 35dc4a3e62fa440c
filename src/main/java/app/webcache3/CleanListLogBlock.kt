/*
 * Log-field block that records which packages were cleaned and the reason given for cleaning them.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

internal class CleanListLogBlock(
    private val cleanList: List<WebAppPackage>,
    private val reason: String
) : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(fields: MutableMap<String, Any?>) {
        // Ids are joined with joinToString's default ", " separator; for example, ids a and b give
        // "a, b", and an empty list gives an empty string.
        fields["cleanList"] = cleanList.joinToString(transform = PackageIdSelector)
        fields["reason"] = reason
    }
}
