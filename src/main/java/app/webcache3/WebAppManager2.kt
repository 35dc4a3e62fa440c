/*
 * Holds one app key's config managers: a main one that always exists, optional gray and API ones,
 * and an optional IdleTimer. Broadcasts, language changes and startup each cancel the shared
 * updateJob and launch a fresh IO coroutine that drives the managers in a fixed order, with the
 * main manager last. A separate loop retries failed downloads every minute. Lookups read each
 * manager's current config.
 */
package app.webcache3

import app.filter.WebAppUtils
import app.filter.findFirstNonCommon
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.AppContext
import app.config3.ApiConfigSource
import app.config3.IdleTimer
import app.config3.WarpConfigSource
import app.config3.WebAppConfigManager
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.live.webcache.meta.LanguageProvider
import com.netease.cloudmusic.live.webcache.meta.UrlProvider
import com.netease.cloudmusic.live.webcache.meta.WebApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class WebAppManager2(
    private val appKey: String,
    mainApp: Boolean,
    useGray: Boolean,
    useApi: Boolean,
    useIdle: Boolean,
    private val languageProvider: LanguageProvider,
    urlProvider: UrlProvider,
    download: ResourceDownloader,
    updateListener: ConfigListener
) {
    @Volatile
    var mainManager = WebAppConfigManager(
        appKey, mainApp, "", urlProvider,
        WarpConfigSource("warpConfig"), download, languageProvider, updateListener
    )
        private set
    /**
     * Declared before grayManager because properties initialize in declaration order, so the
     * listener already exists when it is passed in. A null config version counts as 0, and a
     * change is acted on only when the version differs from the last one seen.
     */
    private val grayListener = ConfigListener { bean ->
        val version = bean.config.version ?: 0
        if (version != configVersion) {
            configVersion = version
            notifyConfigChanged()
        }
    }
    @Volatile
    var grayManager = if (useGray) {
        WebAppConfigManager(
            appKey, mainApp, "_gray", urlProvider,
            WarpConfigSource("warpGrayConfig"), download, languageProvider, grayListener
        )
    } else {
        null
    }
        private set
    @Volatile
    var apiManager = if (useApi) {
        WebAppConfigManager(
            appKey, mainApp, "_api", urlProvider,
            ApiConfigSource(), download, languageProvider, null
        )
    } else {
        null
    }
        private set
    val idleTimer = if (useIdle) IdleTimer(appKey) else null
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Last gray config version seen by grayListener, starting at 0.
     */
    private var configVersion = 0

    /**
     * Shared by the broadcast receiver, the language observer and the startup update, so a new
     * trigger cancels whichever of these refreshes is still running.
     */
    private var updateJob: Job? = null

    /**
     * Blocks the calling thread until both refreshes have been scheduled, the gray one first.
     */
    fun preloadConfig(time: Long, force: Boolean) {
        runBlocking(Dispatchers.IO) {
            grayManager?.scheduleRefresh(time, force)
            mainManager.scheduleRefresh(time, force)
        }
    }

    /**
     * Returns null when there is no API manager, no config yet, or no app matching the url.
     */
    fun findApiApp(url: String, controller: WebAppAccessChecker): WebApp? {
        val apiConfig = apiManager?.config ?: return null
        val apps = WebAppUtils.findAppsByUrl(apiConfig, url, controller) ?: return null
        return apps.findFirstNonCommon()
    }

    /**
     * Finds the gray app by the input's devName, but returns it only when authorizedIds maps the
     * input's id to true; a missing or false entry gives null.
     */
    fun findGrayApp(input: WebApp): WebApp? {
        val config = grayManager?.config ?: return null
        val apps = config.apps ?: return null
        val app = apps[input.devName] ?: return null
        val available = synchronized(authorizedIds) {
            authorizedIds[input.id]
        }
        if (available == true) {
            return app
        }
        return null
    }

    fun release() {
        apiManager?.loadCachedConfig()
        grayManager?.loadCachedConfig()
        idleTimer?.release()
        mainManager.loadCachedConfig()
    }

    fun isConfigReady(): Boolean {
        return mainManager.isDownloading
    }

    /**
     * Registers the config-change receiver and language observer, starts the retry loop and
     * launches the first config update.
     */
    fun registerListeners() {
        RegisterReceiverUtils.registerReceiver(
            AppContext.getApplication().applicationContext,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val key = intent?.getStringExtra("config_app_key")
                    // Ignores only broadcasts whose non-empty key names another app: with appKey
                    // "a", key "b" is skipped, while key "a", an empty key or a missing key
                    // refreshes every manager.
                    if (appKey.isNotEmpty() && !key.isNullOrEmpty() && appKey != key) {
                        return
                    }
                    updateJob?.cancel()
                    updateJob = scope.launch {
                        apiManager?.onConfigChanged()
                        grayManager?.onConfigChanged()
                        idleTimer?.reset()
                        mainManager.onConfigChanged()
                    }
                }
            },
            IntentFilter("com.netease.cloudmusic.action.CUSTOM_CONFIG_CHANGE")
        )
        languageProvider.observeLanguage { it: String ->
            updateJob?.cancel()
            updateJob = scope.launch {
                grayManager?.onLanguageChanged(it)
                mainManager.onLanguageChanged(it)
            }
        }
        // Retry failed downloads once a minute while the scope is active
        scope.launch {
            while (isActive) {
                delay(1000 * 60L)
                apiManager?.retryFailedDownload()
                grayManager?.retryFailedDownload()
                mainManager.retryFailedDownload()
            }
        }
        updateJob?.cancel()
        updateJob = scope.launch {
            apiManager?.updateConfig("source_start_change")
            grayManager?.updateConfig("source_start_change")
            idleTimer?.reset()
            mainManager.updateConfig("source_start_change")
        }
    }

    private fun notifyConfigChanged() {
    }

    /**
     * Guarded by its own lock in findGrayApp.
     */
    private val authorizedIds = mutableMapOf<String, Boolean>()
}
