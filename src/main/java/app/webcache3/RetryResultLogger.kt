/*
 * Fills a log field map for a retry load: the joined package ids, app id, success flag, elapsed
 * milliseconds, error text, config download URL and path.
 */
package app.webcache3

import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppConfig
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

internal class RetryResultLogger(
    private val packages: List<WebAppPackage>,
    private val app: WebApp,
    private val response: DownloadResponse,
    private val startTime: Long,
    private val config: WebAppConfig,
    private val path: String
) : (MutableMap<String, Any?>) -> Unit {
    override fun invoke(fields: MutableMap<String, Any?>) {
        fields["loadPackages"] = packages.joinToString(transform = RetryPackageIdMapper)
        fields["webApp"] = app.id
        fields["success"] = response.success
        // Duration is taken when the map is filled, counted from the startTime the caller passed
        // in.
        fields["time"] = System.currentTimeMillis() - startTime
        // A null message and a null URL both fall back to empty strings.
        fields["error"] = response.message ?: ""
        fields["configUrl"] = config.downloadUrl ?: ""
        fields["path"] = path
    }
}
