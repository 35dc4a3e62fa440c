/*
 * Fills a log field map with the outcome of a package load: the joined package ids, the app id,
 * the success flag, the elapsed time and the error text.
 */
package app.webcache3

import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

internal class LoadResultLogger(
    private val packages: List<WebAppPackage>,
    private val app: WebApp,
    private val response: DownloadResponse,
    private val startTime: Long,
) : (MutableMap<String, Any?>) -> Unit {
    override fun invoke(fields: MutableMap<String, Any?>) {
        fields["loadPackages"] = packages.joinToString(transform = PackageIdMapper)
        fields["webApp"] = app.id
        fields["success"] = response.success
        // The elapsed milliseconds run from startTime to the moment the fields are filled, not to
        // when the logger was built.
        fields["time"] = System.currentTimeMillis() - startTime
        // A null message becomes an empty string, so the error field is always present.
        fields["error"] = response.message ?: ""
    }
}
