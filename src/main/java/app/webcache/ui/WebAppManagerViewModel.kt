/*
 * Backs the package manager screen by listing packages from the current downloader's config,
 * starting manual downloads and cleanups, and publishing progress and results through two live
 * data streams. The downloader is looked up at construction with an empty app key and can be
 * replaced through switchAppKey. Every call goes through it and falls back to empty, false or null
 * results when it is null. downloadingPackages records downloads in progress so a package is not
 * started twice.
 */
package app.webcache.ui

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.viewModelScope
import app.ServiceFacade
import app.filter.WebAppLogger
import app.filter.collectPackages
import app.viewmodel4.AppViewModel
import webapp.WebAppDownloader
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.ProcessData
import com.netease.cloudmusic.live.iwebcache.IWebAppService
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebAppManagerViewModel : AppViewModel() {
    val processLiveData = LifeLiveData<Pair<WebAppPackage, ProcessData>>()
    private val downloadLiveData = LifeLiveData<Pair<WebAppPackage, DownloadResponse>>()
    val downloadResultLiveData: LifeLiveData<Pair<WebAppPackage, DownloadResponse>>
        get() = downloadLiveData
    /**
     * An entry is removed when its download coroutine ends, whether the download returns a result,
     * returns null or throws.
     */
    private val downloadingPackages = mutableListOf<WebAppPackage>()
    private var webAppManager: WebAppDownloader? =
        ServiceFacade.getService(IWebAppService::class.java)?.getWebAppManager("") // 默认使用空业务管理器

    fun getAllPackages(): List<WebAppPackage> {
        val webApp = webAppManager?.config?.apps?.values?.toList() ?: return emptyList()
        return webApp.collectPackages()
    }

    fun clearPackage(fullName: String) {
        WebAppLogger.logger.log("important", "manual_clean") {
            put("fullName", fullName)
        }
        webAppManager?.cleanPackage(fullName)
    }

    fun download(itemMeta: WebAppPackage) {
        // The contains check uses the package's equality, so a repeat request for a package that
        // is already downloading is ignored.
        if (downloadingPackages.contains(itemMeta)) {
            return
        }
        downloadingPackages.add(itemMeta)
        viewModelScope.launch {
            try {
            webAppManager?.downloadPackage(itemMeta, {
                // Each progress update is set in a coroutine on Dispatchers.Main.immediate, which
                // runs at once when the caller is already on the main thread.
                launch(Dispatchers.Main.immediate) {
                    processLiveData.value = Pair(itemMeta, it)
                }
            }, "manual")?.let {
                downloadingPackages.remove(itemMeta)
                downloadResultLiveData.value = Pair(itemMeta, it)
            }
            } finally {
                // This removal also covers a null result or an exception, where the let block
                // above never runs.
                downloadingPackages.remove(itemMeta)
            }
        }
    }

    fun findPackage(fullName: String): WebAppPackage? {
        return webAppManager?.getLocalPackage(fullName)
    }

    fun canClean(item: WebAppPackage) : Boolean {
        return webAppManager?.canClean(item) ?: false
    }

    fun isDownloading(itemMeta: WebAppPackage): Boolean {
        return downloadingPackages.contains(itemMeta)
    }

    /**
     * A null or empty key keeps the current downloader. Entries already in downloadingPackages are
     * kept across the switch.
     */
    fun switchAppKey(appKey: String?) {
        if (!appKey.isNullOrEmpty()) {
            webAppManager = ServiceFacade.getService(IWebAppService::class.java)?.getWebAppManager(appKey)
        }
    }
}
