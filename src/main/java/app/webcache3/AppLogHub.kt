/*
 * Answers a WebView resource request from locally downloaded web-app packages. intercept splits
 * the URL into host, document and path, then picks the relative path to look up: the host for
 * third-party apps, otherwise the document or path, falling back to /index.html. findTarRangeInfo
 * chooses the newest cached package that lists that path. buildResponse then streams either a
 * standalone file or the entry's byte span inside a tar, optionally narrowed by an HTTP Range
 * header into a 206 response. Each call records a start step and end steps on a per-thread
 * WebAppInterceptor, where end codes 100 to 104 mark the stage that failed.
 */
package app.webcache3

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import app.ServiceFacade
import app.filter.RangeInputStream
import app.filter.TarRangeInfo
import app.filter.findTarRange
import app.filter.isCached
import app.filter.isRangeRequestEnabled
import app.filter.parseHostPathSegments
import app.filter.WebAppInterceptor
import app.filter.isThirdParty
import app.filter.matchesDomains
import range.formatHttpDate
import range.parseRange
import range.resolveRange
import webcache2.ErrorMonitor
import webcache2.MonitorStep
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.live.webcache.meta.InterceptorResult
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import java.io.RandomAccessFile

/**
 * download supplies each package's index file and is handed to findTarRange; apart from the
 * thread-local monitor, no per-request state is kept between calls.
 */
class AppLogHub(
    private val download: WebAppDownloader,
) {
    /**
     * Each calling thread gets its own WebAppInterceptor on its first get, so steps from
     * concurrent requests are recorded separately; because initialValue always returns an
     * instance, the monitor?. calls below always run.
     */
    private val monitorThreadLocal by lazy {
        object : ThreadLocal<WebAppInterceptor>() {
            override fun initialValue(): WebAppInterceptor {
                return WebAppInterceptor()
            }
        }
    }

    private val errorMonitor by lazy {
        ErrorMonitor()
    }

    /**
     * Read once, on first use, from the main-app custom config. A missing service, a non-Boolean
     * value (the cast throws) or any other exception gives false. A later config change has no
     * effect on this instance.
     */
    private val requireMimeType by lazy {
        runCatching {
            val config = ServiceFacade.getService(ICustomConfig::class.java)
            config?.getMainAppCustomConfig(false, "warp#requireMimeType") as Boolean?
        }.getOrNull() ?: false
    }

    /**
     * An empty relPath never matches, so null is returned before any index file is read.
     */
    private fun findTarRangeInfo(packages: List<WebAppPackage>, relPath: String): TarRangeInfo? {
        if (relPath.isEmpty()) return null

        // Keeps the packages whose index lists relPath, then groups them by name so that several
        // versions of one package count as one match.
        val candidates = packages.filter { pkg ->
            isCached(download.indexFile(pkg), relPath)
        }
        val byName = mutableMapOf<String, MutableList<WebAppPackage>>()
        candidates.forEach { pkg ->
            byName.getOrPut(pkg.name) { mutableListOf() }.add(pkg)
        }
        // 同一路径命中多个不同名的包时上报并放弃匹配
        val best = if (byName.size > 1) {
            // The report carries the devName of the first package in the first group, the path and
            // all colliding names; the resulting null makes intercept end with findPathFail.
            errorMonitor.reportError(
                mutableMapOf(
                    "name" to byName.values.firstOrNull()?.getOrNull(0)?.devName.toString(),
                    "path" to relPath,
                    "names" to byName.keys.toString()
                )
            )
            null
        } else {
            // With no candidates firstOrNull() is null, so the function returns null.
            byName.values.firstOrNull()
        }
        // The highest version of the single matching name wins: if versions 3 and 5 both list the
        // path, version 5 is served.
        val target = best?.maxByOrNull { it.version } ?: return null

        return findTarRange(
            download, target, download.indexFile(target), relPath
        )
    }

    /**
     * Builds the response for a resource that has already been located. Anything thrown inside
     * runCatching, such as an unreadable file, becomes getWebResourceResponseFail with end code
     * 104. A missing MIME type under requireMimeType returns early with code 103 through the
     * inline lambda.
     */
    private fun buildResponse(
        webApp: WebApp,
        monitor: WebAppInterceptor?,
        request: WebResourceRequest?,
        url: String,
        tarRangeInfo: TarRangeInfo
    ): InterceptorResult {
        val file = tarRangeInfo.original
        val response = runCatching {
            // The MIME type comes from the file path first and from the request URL only when the
            // path yields none.
            val mineType = MimeTypeResolver.getMimeType(file.absolutePath)
                ?: MimeTypeResolver.getMimeType(url)
            // Both spellings are tried because the header map is looked up by exact key.
            val requestRange = request?.requestHeaders?.get("Range")
                ?: request?.requestHeaders?.get("range")
            // Ranges need both the global switch and the app's enableHttpRangeRequest flag.
            // Otherwise any Range header is ignored and the full body is sent.
            val range = if (isRangeRequestEnabled() && webApp.extra?.enableHttpRangeRequest == true) {
                parseRange(requestRange)
            } else {
                null
            }
            val headers = mutableMapOf(
                "Access-Control-Allow-Origin" to "*",
                "Access-Control-Allow-Methods" to "*",
                "Access-Control-Expose-Headers" to "*"
            )
            // These defaults are only overwritten and used when range is non-null.
            var rangeStart = 0L
            var rangeEnd = -1L
            if (range != null) {
                // For tar entries the total is the entry's size, not the tar's length, so
                // Content-Range describes the resource alone.
                val totalSize = if (tarRangeInfo.hasTar) {
                    tarRangeInfo.size
                } else {
                    file.length()
                }
                // Bounds are inclusive: start 0 and end 99 on a 1000-byte resource give bytes
                // 0-99/1000, and the stream below stops before byte 100.
                val (start, end) = range.resolveRange(totalSize)
                rangeStart = start.toLong()
                rangeEnd = end.toLong()
                headers["Content-Range"] = "bytes $start-$end/$totalSize"
                headers["Accept-Ranges"] = "bytes"
                headers["Access-Control-Allow-Credentials"] = "true"
                headers["Access-Control-Allow-Headers"] =
                    "Origin, X-Requested-With, Content-Type, Accept, Range, If-Range"
                headers["Date"] = formatHttpDate(System.currentTimeMillis())
                headers["Etag"] = file.nameWithoutExtension
                headers["Last-Modified"] = if (tarRangeInfo.hasTar) {
                    formatHttpDate(tarRangeInfo.tar!!.lastModified())
                } else {
                    formatHttpDate(file.lastModified())
                }
            }
            // 资源位于 tar 包内时只读取其对应的字节区间
            val inputStream = if (tarRangeInfo.hasTar) {
                // Positions are absolute in the tar and the end is exclusive. An entry at offset
                // 512 with range 0-99 reads bytes 512 to 611; without a range the stream reads
                // from offset to offset+size.
                RangeInputStream(
                    RandomAccessFile(tarRangeInfo.tar, "r"),
                    tarRangeInfo.offset + rangeStart,
                    if (range != null) tarRangeInfo.offset + rangeEnd + 1 else tarRangeInfo.offset + tarRangeInfo.size
                )
            } else if (range != null) {
                // A loose file with a range is read from rangeStart up to, but not including,
                // rangeEnd + 1.
                RangeInputStream(RandomAccessFile(file, "r"), rangeStart, rangeEnd + 1)
            } else {
                file.inputStream()
            }
            // The stream is already open here, so it is closed before the early return to release
            // the file handle.
            if (requireMimeType && mineType == null) {
                inputStream.close()
                monitor?.addStep(MonitorStep.end("end_match", 103, "mimeTypeFail"))
                return InterceptorResult.fail("mimeTypeFail", file)
            }
            val webResourceResponse = WebResourceResponse(mineType, "UTF-8", inputStream)
            // Any absolute path containing html anywhere, directory names included, gets a
            // 60-second max-age; all other paths get 300 seconds.
            headers["cache-control"] =
                if (file.absolutePath.contains("html")) "max-age=60" else "max-age=300"
            // 206 is set only when a range was applied; otherwise the response keeps
            // WebResourceResponse's default status.
            if (range != null) {
                webResourceResponse.setStatusCodeAndReasonPhrase(206, "Partial Content")
            }
            webResourceResponse.responseHeaders = headers
            InterceptorResult.success(webResourceResponse, file)
        }.getOrNull() ?: run {
            monitor?.addStep(MonitorStep.end("end_match", 104, "getWebResourceResponseFail"))
            InterceptorResult.fail("getWebResourceResponseFail", file)
        }
        return response
    }

    /**
     * Returns packagesEmpty (100), urlError (101) or findPathFail (102) before any file is opened;
     * otherwise it returns whatever buildResponse produces.
     */
    fun intercept(
        webApp: WebApp,
        request: WebResourceRequest?,
        url: String,
        segments: List<String>?,
        packages: List<WebAppPackage>,
    ): InterceptorResult {
        val monitor = monitorThreadLocal.get()
        monitor?.addStep(
            MonitorStep.start("start_match")
                .withExtra(webApp.id)
        )
        if (packages.isEmpty()) {
            monitor?.addStep(MonitorStep.end("end_match", 100, "packagesEmpty"))
            return InterceptorResult.fail("packagesEmpty")
        }
        val (host, doc, path) = url.parseHostPathSegments(segments) ?: run {
            monitor?.addStep(MonitorStep.end("end_match", 101, "urlError"))
            return InterceptorResult.fail("urlError")
        }
        val tarRangeInfo = when {
            // Third-party apps use the host itself as the lookup path, whatever the segments hold.
            webApp.isThirdParty() -> {
                findTarRangeInfo(packages, host)
            }

            // With segments, only hosts in the app's domains are served. An empty or "/" doc
            // becomes /index.html, and any other host gives null and therefore findPathFail.
            !segments.isNullOrEmpty() -> {
                if (webApp.matchesDomains(host)) {
                    findTarRangeInfo(
                        packages, doc.takeIf { it.isNotEmpty() && it != "/" } ?: "/index.html"
                    )
                } else {
                    null
                }
            }

            else -> {
                // The path is kept when it is non-empty and not "/", or when the host is outside
                // the app's domains. For example, "/" on a matching host becomes /index.html,
                // while "/" on another host is looked up as "/".
                findTarRangeInfo(
                    packages, path.takeIf { it.isNotEmpty() && it != "/" || !webApp.matchesDomains(host) }
                        ?: "/index.html"
                )
            }
        } ?: run {
            monitor?.addStep(MonitorStep.end("end_match", 102, "findPathFail"))
            return InterceptorResult.fail("findPathFail")
        }

        val response = buildResponse(webApp, monitor, request, url, tarRangeInfo)

        return response
    }

}
