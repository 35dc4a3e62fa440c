/*
 * Chooses which web app packages can serve a request, based on the app's cache strategy.
 * NetworkOnly gives an empty list. NetworkFirst gathers the already-downloaded packages of the app
 * and of the common apps in the config. Any other value, including null, takes the cached packages
 * that belong to the app or are common, sorted newest version first.
 */
package app.webcache3

import app.filter.WebAppUtils
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppConfig
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import java.util.concurrent.CopyOnWriteArrayList

class PackageResolver(
    private val downloader: WebAppDownloader,
    private val cache: PackageStore,
    private val controller: WebAppAccessChecker
) {
    private fun filterCachedPackages(webApp: WebApp) = cache.allPackages()
        .asSequence()
        .filter(AppPackageFilter(webApp))
        .sortedWith(VersionComparator())
        .toMutableList()

    /**
     * If any required package of the app is missing, this returns an empty list at once and drops
     * everything gathered so far.
     */
    private fun collectNetworkPackages(config: WebAppConfig?, webApp: WebApp): List<WebAppPackage> {
        val list = mutableListOf<WebAppPackage>()
        webApp.packages?.forEach {
            val isDownloaded = downloader.isDownloaded(it)
            // A required package that is not downloaded yet means nothing can be served.
            if (it.required == true && !isDownloaded) {
                return CopyOnWriteArrayList()
            }
            if (isDownloaded) {
                list.add(it)
            }
        }
        config?.let {
            // Packages of common apps get no required check; undownloaded ones are just skipped.
            WebAppUtils.filterCommonApps(it, controller)?.forEach {
                it.packages?.forEach {
                    if (downloader.isDownloaded(it)) {
                        list.add(it)
                    }
                }
            }
        }
        return list
    }

    private fun emptyPackages() = mutableListOf<WebAppPackage>()

    fun selectPackages(config: WebAppConfig?, webApp: WebApp): List<WebAppPackage> = when (webApp.cacheStrategy ?: "CacheFirst") {
        "NetworkOnly" -> emptyPackages()
        "NetworkFirst" -> collectNetworkPackages(config, webApp)
        else -> filterCachedPackages(webApp)
    }
}
