/*
 * Decides whether a cached response for a URL counts as expired by reading the Cache-Control and
 * Expires headers of the incoming WebView request. isExpired runs the Cache-Control check first
 * and falls back to the Expires check only when that returns false. The only state is a per-URL
 * timestamp map: the max-age check fills it on the first call for a URL and never updates it
 * afterwards, so every later call measures age from that first call. Any parsing failure is
 * printed and treated as not expired.
 */
package app.webcache3

import android.webkit.WebResourceRequest
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * HTTP缓存验证器，负责处理HTTP缓存相关的验证逻辑
 */
class HttpCacheValidator {
    // 记录上次获取数据的时间，用于Cache-Control max-age的判断
    private val lastFetchTimes = ConcurrentHashMap<String, Long>()

    /**
     * 检查缓存是否过期（基于Cache-Control头部）
     */
    private fun checkCacheControl(url: String, request: WebResourceRequest): Boolean {
        try {
            // A missing or empty header means not expired.
            val cacheControl = request.requestHeaders["Cache-Control"]?.takeIf { it.isNotEmpty() } ?: return false

            // 检查是否要求不使用缓存
            if (cacheControl.contains("no-cache")) {
                return true
            }

            val currentTime = System.currentTimeMillis()

            // 检查max-age
            if (!cacheControl.contains("max-age")) {
                return false
            }

            // The first time a URL is seen, the current time is recorded as its fetch time and the
            // entry is reported as fresh, so the max-age window starts from this call.
            val lastFetchTime = lastFetchTimes[url] ?: run {
                lastFetchTimes[url] = currentTime
                return false
            }

            val maxAgeIndex = cacheControl.indexOf("max-age")
            if (maxAgeIndex >= 0) {
                // Skips past "max-age=" by its length and keeps the leading digits. For example,
                // "max-age=60, public" gives 60, which makes a 60000 ms window. If no digits
                // follow, the value becomes 0, so any later millisecond counts as expired.
                val maxAgeValue = cacheControl.substring(maxAgeIndex + "max-age=".length)
                val maxAgeSeconds = maxAgeValue.split(Regex("\\D")).firstOrNull()?.toLongOrNull() ?: 0L
                val expirationTime = lastFetchTime + maxAgeSeconds * 1000

                if (currentTime > expirationTime) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 检查缓存是否过期（基于Expires头部）
     */
    private fun checkExpiresHeader(request: WebResourceRequest): Boolean {
        try {
            val expires = request.requestHeaders["Expires"]?.takeIf { it.isNotEmpty() } ?: return false
            // HTTP 日期总是使用英文的星期和月份名称
            val expiresDate = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(expires)

            return expiresDate?.let {
                System.currentTimeMillis() > it.time
            } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 检查缓存是否已过期
     */
    fun isExpired(url: String, request: WebResourceRequest?): Boolean {
        // A null request is never treated as expired.
        request ?: return false
        return checkCacheControl(url, request) || checkExpiresHeader(request)
    }
}
