/*
 * Bundles the settings a web cache setup is created with: base path, app key, main-app flag,
 * platform string and providers for user, language and URL. Further hooks and flags live in
 * mutable properties. Most of these can only be set inside this class, while useApi and
 * replaceable can be set from outside. Equality, hashing and toString use only the seven
 * constructor values, so two instances that differ only in these properties compare equal.
 */
package com.netease.cloudmusic.live.webcache.meta

import app.expression.JsonProvider

class WebAppInit(
    val basePath: String,
    val appKey: String,
    val mainApp: Boolean,
    private val platform: String,
    val userProvider: () -> String,
    val languageProvider: LanguageProvider,
    val urlProvider: UrlProvider
) {

    var downloadCallback: WebCacheDownloadCallback? = null
        private set

    var smartDownloadCallback: SmartDownloadCallback? = null
        private set

    var useIdle = false
        private set

    var useGray = false
        private set

    var useApi = false

    var replaceable: JsonProvider? = null

    var networkCenterKey: String = ""
        private set

    var customController: CustomController? = null
        private set

    var extraApps: Map<String, WebApp>? = null
        private set

    var extraResourceLoader: ExtraResourceLoader? = null
        private set

   override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebAppInit) return false

        if (basePath != other.basePath) return false
        if (appKey != other.appKey) return false
        if (mainApp != other.mainApp) return false
        if (platform != other.platform) return false
        // Provider lambdas are compared with their own equals, which for a Kotlin lambda is
        // normally identity, so equal instances need the same provider objects.
        if (userProvider != other.userProvider) return false
        if (languageProvider != other.languageProvider) return false
        if (urlProvider != other.urlProvider) return false

        return true
    }

    /**
     * This covers the same seven fields as equals, so instances that are equal always get the same
     * hash.
     */
    override fun hashCode(): Int {
        var result = basePath.hashCode()
        result = 31 * result + appKey.hashCode()
        result = 31 * result + (if (mainApp) 1 else 0)
        result = 31 * result + platform.hashCode()
        result = 31 * result + userProvider.hashCode()
        result = 31 * result + languageProvider.hashCode()
        result = 31 * result + urlProvider.hashCode()
        return result
    }

    override fun toString(): String {
        return "WebAppInit(basePath=$basePath, appKey=$appKey, mainApp=$mainApp, platform=$platform, userProvider=$userProvider, languageProvider=$languageProvider, urlProvider=$urlProvider)"
    }
}
