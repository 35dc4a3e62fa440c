package app.webcache3

import android.webkit.WebResourceRequest

/**
 * Decides which requests of a matched web app must not be answered from its local packages.
 */
class CacheStore {

    /**
     * True for requests other than GET, and for requests whose Cache-Control header asks for
     * no-cache or no-store. A null request (URL only) is never forbidden.
     */
    fun isForbidden(url: String, request: WebResourceRequest?): Boolean {
        if (request == null) return false
        if (!request.method.equals("GET", ignoreCase = true)) return true
        val cacheControl = request.requestHeaders?.entries
            ?.firstOrNull { it.key.equals("Cache-Control", ignoreCase = true) }?.value
            ?: return false
        return cacheControl.contains("no-cache", ignoreCase = true) || cacheControl.contains("no-store", ignoreCase = true)
    }
}
