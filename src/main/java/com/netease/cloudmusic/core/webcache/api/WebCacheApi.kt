package com.netease.cloudmusic.core.webcache.api

/**
 * The API domain the web cache works against. WebCacheInit updates it whenever DomainConfig
 * publishes new domains; it is empty until then.
 */
object WebCacheApi {

    @Volatile
    var apiDomain: String = ""
        private set

    @JvmStatic
    fun updateDomain(domain: String?) {
        apiDomain = domain ?: ""
    }
}
