/*
 * Keeps one app's web configuration current. It works out which config URL fits the current
 * language, downloads and parses that JSON file, and publishes accepted results to the config
 * field, to WebAppCacheStore and to the listener. Each public refresh path (scheduleRefresh,
 * updateConfig, onConfigChanged, onLanguageChanged) goes through applyDownloadedConfig and then
 * updateRetryState, which decides whether retryFailedDownload acts. State is shared through
 * volatile fields: downloadingUrl marks an in-flight download so the same URL is not started
 * twice, and currentConfigUrl records the last accepted URL. loadCachedConfig is the synchronous
 * cache-only path.
 */
package app.config3

import app.filter.WebAppLogger
import app.network.callback.MoshiFactory
import app.webcache3.ConfigListener
import app.webcache3.ResourceDownloader
import app.webcache3.WebAppCacheStore
import com.netease.cloudmusic.live.webcache.meta.LanguageProvider
import com.netease.cloudmusic.live.webcache.meta.UrlProvider
import com.netease.cloudmusic.live.webcache.meta.WebAppConfig
import com.netease.cloudmusic.live.webcache.meta.WebAppConfigResult
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

/**
 * WebAppConfig 刷新管理器。
 */
class WebAppConfigManager(
    private val appKey: String,
    private val mainApp: Boolean,
    private val suffix:String,
    private val urlProvider: UrlProvider,
    private val configProvider: ConfigProvider,
    private val downloader: ResourceDownloader,
    languageProvider: LanguageProvider,
    private val updateListener: ConfigListener?,
) {
    /**
     * URL of the last accepted config; new URLs that equal it are skipped without downloading.
     */
    @Volatile
    private var currentConfigUrl: String? = null


    /**
     * Set true only when a URL fails that differs from failedUrl; retryFailedDownload does nothing
     * while it is false.
     */
    @Volatile
    private var retryPending: Boolean = false


    @Volatile
    private var failedUrl: String? = null

    @Volatile
    private var retryCount: Int = 0

    /**
     * Read once from the provider at construction; afterwards it changes only through
     * applyDownloadedConfig or onLanguageChanged.
     */
    @Volatile
    private var language: String = languageProvider.language

    /**
     * WebAppConfig.NONE means nothing is loaded; scheduleRefresh and resolveConfigUrl treat that
     * state specially.
     */
    @Volatile
    var config: WebAppConfig = WebAppConfig.NONE
        private set

    /**
     * Holds the unresolved URL, and is non-null only while downloader.download runs.
     */
    @Volatile
    var downloadingUrl: String? = null
        private set

    val isDownloading: Boolean
        get() = downloadingUrl != null


    /** 返回非空表示调用方可以继续下载这个配置 URL；返回空表示无需刷新或已有请求覆盖。 */
    private suspend fun resolveConfigUrl(force: Boolean): String {
        // Language and old URL are captured before the suspending lookup, so the comparison below
        // uses values from the same moment.
        val localLanguageSnapshot = language
        val oldConfigUrlSnapshot = currentConfigUrl
        val configUrlSnapshot = if (force) {
            fetchConfigUrl(localLanguageSnapshot)
        } else {
            resolveLocalConfigUrl(localLanguageSnapshot)
        }
        // Lets a pending cancellation take effect; a cancelled caller gets the empty string, which
        // every caller treats as "skip".
        yield()
        if (!coroutineContext.isActive) {
            return ""
        }
        // With nothing loaded, the URL is returned even if it equals the old or in-flight one.
        if (config == WebAppConfig.NONE) {
            return configUrlSnapshot
        }
        // For example, an old URL "a" and a resolved URL "a" give "", so no download happens.
        return if (oldConfigUrlSnapshot == configUrlSnapshot || downloadingUrl == configUrlSnapshot) "" else configUrlSnapshot
    }

    private suspend fun downloadConfig(originDownloadUrl: String, source: String): WebAppConfigResult {
        // Returns without touching the downloader, and the result is flagged successful with the
        // NONE config.
        if (originDownloadUrl.isEmpty()) {
            return WebAppConfigResult(true, WebAppConfig.NONE, source, "originDownloadUrl Empty")
        }
        downloadingUrl = originDownloadUrl
        // The resolved URL is what gets fetched; both URLs are passed on to setUp.
        val finalDownloadUrl = urlProvider.resolve(originDownloadUrl)
        val response = try {
            downloader.download(finalDownloadUrl)
        } finally {
            downloadingUrl = null
        }
        // If cancelled during the download, it fails regardless of the response.
        if (!coroutineContext.isActive) {
            return WebAppConfigResult(
                false,
                WebAppConfig.NONE,
                source,
                "download fail:" + response.reason()
            )
        }
        return if (response.success) {
            parseConfigFile(File(response.filePath), originDownloadUrl,finalDownloadUrl, source)
        } else {
            WebAppConfigResult(
                false,
                WebAppConfig.NONE,
                source,
                "download fail:" + response.reason()
            )
        }
    }

    private suspend fun applyDownloadedConfig(
        lang: String,
        downloadUrl: String,
        source: String
    ): WebAppConfigResult {
        val result = downloadConfig(downloadUrl, source)
        // Checks for cancellation after the download and before anything is published.
        yield()
        WebAppLogger.logger.log(if (result.success) "WebApp" else "error", "configResult") {
            put("language", lang)
            put("downloadUrl", downloadUrl)
            put("source", source)
            put("success", result.success)
            put("message", result.message)
        }

        // 语言切换时即使失败也切换到新语言的结果
        if (result.success || result.source == "source_language_change") {
            // Config, URL and language are set before the cache write and the listener call, so
            // the listener sees the updated state.
            config = result.config
            currentConfigUrl = downloadUrl
            language = lang
            WebAppCacheStore.saveConfig(cacheKey(), result.config, suffix)
            updateListener?.onConfigLoaded(result)
        }
        return result
    }

    private suspend fun fetchConfigUrl(lang: String): String {
        return configProvider.fetchConfigUrl(appKey, lang)
    }

    private fun resolveLocalConfigUrl(lang: String): String {
        return configProvider.resolveLocalConfigUrl(appKey, lang)
    }

    private fun cacheKey(): String {
        // The main app uses one fixed cache key; other apps are keyed by appKey.
        return if (mainApp) "" else appKey
    }


    private fun parseConfigFile(
        file: File,
        originDownloadUrl:String,
        finalDownloadUrl: String,
        source: String
    ): WebAppConfigResult {
        return try {
            val json = file.readText()
            val parsed = MoshiFactory.createMoshi().adapter(WebAppConfig::class.java).fromJson(json)
            if (parsed != null) {
                // Equal timestamps are accepted: a parsed 100 against a current 100 is applied,
                // but 99 is rejected.
                if (parsed.timestamp >= config.timestamp) {
                    parsed.setUp(
                        appKey = appKey,
                        originUrl = originDownloadUrl,
                        downloadUrl = finalDownloadUrl,
                        urlProvider = urlProvider
                    )
                    WebAppConfigResult(
                        success = true,
                        config = parsed,
                        source = source
                    )
                } else {
                    WebAppConfigResult(
                        success = false,
                        config = WebAppConfig.NONE,
                        source = source,
                        message = "timestamp older result.timestampt=" + parsed.timestamp + " config.timestamp=" + config.timestamp
                    )
                }
            } else {
                WebAppConfigResult(
                    success = false,
                    config = WebAppConfig.NONE,
                    source = source,
                    message = "parse json null"
                )
            }
        } catch (e: Throwable) {
            // Any throwable from reading or parsing, including a missing file, clears the
            // downloader's cache and yields a failure.
            downloader.clearCache()
            WebAppConfigResult(
                success = false,
                config = WebAppConfig.NONE,
                source = source,
                message = "parse json fail"
            )
        }
    }

    private fun updateRetryState(downloadUrl: String, success: Boolean) {
        if (!success) {
            // Trace for URL X: the first failure arms a retry with count 0. Later failures of X
            // disarm it and raise the count to 1, 2, 3 and 4. The next failure resets failedUrl,
            // so the one after that arms a retry again.
            if (downloadUrl == failedUrl) {
                // 同一个config文件重试超过3次放弃
                if (retryCount > 3) {
                    retryPending = false
                    failedUrl = null
                    retryCount = 0
                } else {
                    retryPending = false
                    retryCount++
                }
            } else {
                // This is the only place that arms retryPending.
                retryPending = true
                failedUrl = downloadUrl
                retryCount = 0
            }
        } else {
            retryPending = false
            failedUrl = null
            retryCount = 0
        }

    }

    /** 限时或立即刷新配置 */
    suspend fun scheduleRefresh(timeout: Long, force: Boolean) {
        // 当前已有config且非force时不刷新
        if (config != WebAppConfig.NONE && !force) {
            return
        }
        // A forced refresh asks the provider remotely; otherwise the URL is resolved locally.
        val s = resolveConfigUrl(force)
        if (s.isEmpty()) {
            return
        }

        // timeout > 0 时限时下载
        val lang = language
        if (timeout > 0) {
            // On expiry, withTimeout throws TimeoutCancellationException to the caller, and
            // updateRetryState is skipped.
            withTimeout(timeout) {
                val result = applyDownloadedConfig(lang, s, "source_config_change")
                updateRetryState(s, result.success)
            }
            return
        } else {
            val result = applyDownloadedConfig(lang, s, "source_config_change")
            updateRetryState(s, result.success)
        }
        return

    }


    /** 重试上次下载失败的config */
    suspend fun retryFailedDownload() {
        if (retryPending) {
            // The retry resolves the URL again, so it may download a different URL than failedUrl.
            updateConfig("source_config_change")
        }
    }

    /** 同步加载缓存中的WebAppConfig，非异步 */
    fun loadCachedConfig() {
        // The cache is looked up under the current language and suffix.
        val cached = WebAppCacheStore.getConfig(cacheKey(), language, suffix)
        val result = if (cached != null) {
            WebAppConfigResult(
                success = true, config = cached, "source_cache"
            )
        } else {
            WebAppConfigResult(
                success = false, config = WebAppConfig.NONE, "source_cache"
            )
        }


        // A hit sets config but not currentConfigUrl, so a later refresh still downloads even when
        // the URL is unchanged.
        if (cached != null) {
            config = cached
            updateListener?.onConfigLoaded(result)
        }
    }

    /** 拉取最新配置并加载 */
    suspend fun updateConfig(source: String) {
        val lang = language
        // Not forced, so the URL comes from local resolution.
        val url = resolveConfigUrl(false)
        if (url.isEmpty()) {
            return
        }
        val result = applyDownloadedConfig(lang, url, source)
        updateRetryState(url, result.success)
    }


    /** 在配置中心更新时更新最新的配置文件 */
    suspend fun onConfigChanged() {
        val lang = language
        val oldUrl = currentConfigUrl
        val newUrl = resolveLocalConfigUrl(lang)
        // Unlike resolveConfigUrl, there is no NONE special case and no cancellation check here.
        if (oldUrl == newUrl || downloadingUrl == newUrl) {
            return
        }
        WebAppLogger.logger.log("WebApp", "configChange") {
            put("oldConfigUrl", oldUrl ?: "")
            put("newConfigUrl", newUrl)
            put("duringConfigUrl", downloadingUrl ?: "")
            put("suffix", suffix)
        }
        val result = applyDownloadedConfig(lang, newUrl, "source_config_change")
        updateRetryState(newUrl, result.success)

    }

    /** 语言切换，就下载新语言下的配置 */
    suspend fun onLanguageChanged(inputLang: String) {
        if (inputLang == language) {
            return
        }

        val oldLanguage = language
        val oldUrl = currentConfigUrl
        val newUrl = resolveLocalConfigUrl(inputLang)
        // If the new language maps to the same or in-flight URL, only the language is switched and
        // nothing is downloaded.
        if (oldUrl ==newUrl || downloadingUrl == newUrl) {
            language = inputLang
            return
        }
        WebAppLogger.logger.log("WebApp", "languageChange") {
            put("oldLanguage", oldLanguage)
            put("newLanguage", inputLang)
            put("oldConfigUrl", oldUrl?:"")
            put("newConfigUrl", newUrl)
            put("duringConfigUrl", downloadingUrl?:"")
        }
        // This source makes applyDownloadedConfig publish the result even when it fails.
        val result = applyDownloadedConfig(inputLang, newUrl, "source_language_change")
        updateRetryState(newUrl, result.success)
    }

}
