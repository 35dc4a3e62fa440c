package webapp

import android.webkit.WebResourceRequest
import androidx.lifecycle.LiveData
import app.download.DownloadHandle
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.ProcessData
import com.netease.cloudmusic.live.webcache.meta.BackGroundLoaderResult
import com.netease.cloudmusic.live.webcache.meta.InterceptorResult
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppConfig
import com.netease.cloudmusic.live.webcache.meta.WebAppInit
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

/**
 * One offline web app manager, as IWebAppService.getWebAppManager hands it out for an appKey:
 * the current config, matching pages to web apps, serving their packages and downloading or
 * deleting packages.
 */
interface WebAppDownloader : INoProguard {

    /**
     * The last web app config loaded; null before the first one arrives.
     */
    val config: WebAppConfig?

    /**
     * What the manager was set up with.
     */
    fun components(): WebAppInit

    /**
     * Results of the background loads (init, idle, lazy, ...).
     */
    fun loaderResults(): LiveData<BackGroundLoaderResult>

    /**
     * Refreshes the config, waiting a bounded time for it.
     */
    suspend fun checkUpdate()

    /**
     * Whether pages of the non cache-first apps are served offline under this config.
     */
    fun isOfflineEnabled(webAppConfig: WebAppConfig?): Boolean

    /**
     * The web apps whose domains match the url; null before the manager is ready.
     */
    fun matchApps(url: String): List<WebApp>?

    /**
     * The web app whose API config serves the url; null before the manager is ready.
     */
    fun findApp(url: String): WebApp?

    /**
     * The version of the web app this user gets (gray release), if any.
     */
    fun getCachedWebApp(webApp: WebApp): WebApp?

    /**
     * The packages of the app that can serve pages now.
     */
    fun getAppPackages(webAppConfig: WebAppConfig?, webApp: WebApp): List<WebAppPackage>

    fun intercept(
        webApp: WebApp,
        webResourceRequest: WebResourceRequest?,
        url: String,
        fileNameList: List<String>,
        selectPackages: List<WebAppPackage>
    ): InterceptorResult

    /**
     * A page of the app opened; pairs with closeApps.
     */
    fun onAppMatched(url: String, webApp: WebApp?, webAppConfig: WebAppConfig?)

    fun closeApps(webApp: WebApp?, webAppConfig: WebAppConfig?)

    suspend fun downloadPackages(
        webAppPackages: List<WebAppPackage>,
        downloadTimeout: Long,
        maxParallelDownloads: Int,
        taskRef: ((DownloadHandle) -> Unit)?,
        onProcess: ((ProcessData) -> Unit)?,
        useIncrementalUpdate: Boolean,
        from: String,
    ): DownloadResponse

    suspend fun downloadPackage(
        webAppPackage: WebAppPackage,
        onProcess: ((ProcessData) -> Unit)?,
        from: String
    ): DownloadResponse

    fun deletePackages(webAppPackages: List<WebAppPackage>)

    /**
     * Deletes every stored package with that full name.
     */
    fun cleanPackage(fullName: String)

    /**
     * Releases the apps loaded in this run.
     */
    fun clearCache()

    /**
     * The downloaded package with that full name, or null.
     */
    fun getLocalPackage(fullName: String): WebAppPackage?

    /**
     * True when the config offers a newer version of this package.
     */
    fun canClean(webAppPackage: WebAppPackage): Boolean
}
