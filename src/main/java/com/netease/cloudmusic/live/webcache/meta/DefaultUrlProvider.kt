package com.netease.cloudmusic.live.webcache.meta

/**
 * Resolves addresses against the web resource host: a full address (with a scheme, or starting
 * with "//") is kept, an empty one stays empty, and a path is put under the host, so
 * "/app/a.zip" becomes "https://host/app/a.zip".
 */
class DefaultUrlProvider(private val host: String) : UrlProvider {

    override fun resolve(url: String): String {
        if (url.isEmpty() || url.contains("://") || url.startsWith("//")) {
            return url
        }
        return host.trimEnd('/') + "/" + url.trimStart('/')
    }
}
