/*
 * Log-field block for a fallback download of a web app. It writes the same six keys as the
 * download and retry result blocks.
 */
package app.webcache3

import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppConfig
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

internal class FallbackResultLogBlock(
    private val packages: List<WebAppPackage>,
    private val app: WebApp,
    private val response: DownloadResponse,
    private val startTime: Long,
    private val config: WebAppConfig
) : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(fields: MutableMap<String, Any?>) {
        fields["loadPackages"] = packages.joinToString(transform = FallbackPackageIdSelector)
        fields["webApp"] = app.id
        fields["success"] = response.success
        // The elapsed milliseconds are correct only when startTime came from
        // System.currentTimeMillis; for example, a start of 5000 and a current time of 5400 give
        // 400.
        fields["time"] = System.currentTimeMillis() - startTime
        // Null response messages and null download URLs are logged as empty strings rather than
        // left as null.
        fields["error"] = response.message ?: ""
        fields["configUrl"] = config.downloadUrl ?: ""
    }
}
