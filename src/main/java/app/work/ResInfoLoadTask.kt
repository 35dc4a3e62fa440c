/*
 * Checks one resource against the cache and asks the server for fresh info only when the cache
 * lacks it, holds an invalid copy, or holds another version. The outgoing entry's resVersion
 * carries what the cache has: null when nothing usable is cached, otherwise the cached version.
 * When the cached copy already matches, a success result is broadcast at once and no request is
 * made. A failed request broadcasts a failure tagged with step "fetch".
 */
package app.work

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import app.ServiceFacade
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.core.webcache.vo.WebResInfo
import com.netease.cloudmusic.network.INetworkService
import web.cache.WebResCache

@Suppress("BlockingMethodInNonBlockingContext")
class ResInfoLoadTask(context: Context, private val resInfo: WebResInfo, cache: WebResCache) :
    BasePreloadTask(context, cache) {

    @SuppressLint("LogNotTimber")
    private fun fetchResInfos(resInfos: MutableList<WebResInfo>): List<WebResInfo>? {
        try {
            val apiRetrofit = ServiceFacade.getService(INetworkService::class.java).apiRetrofit
            val api: WebCacheApi = apiRetrofit.create(WebCacheApi::class.java)
            val call = api.fetchResInfos(WebResInfo.toJson(resInfos))
            val response = call.execute()
            if (response.isSuccessful) {
                val result = response.body()
                if (result != null) {
                    if (result.code == 200) {
                        return result.data
                    } else {
                        Log.e("MpLoadTask", "code: ${result.code}, message: ${result.message}")
                    }
                } else {
                    Log.e("MpLoadTask", "Result is null.")
                }
            } else {
                Log.e("MpLoadTask", "Response failed.")
            }
        } catch (e: Throwable) {
            Log.e("MpLoadTask", e.message ?: "Exception")
        }
        // Every path that does not return the list reaches this, so the waiting listener is told
        // of the failure.
        WebResLoader.sendLoadResult(context, resInfo, false, "fetch")
        return null
    }

    override fun loadResInfos(): Pair<List<WebResInfo>, List<WebResInfo>>? {
        val resInfos = mutableListOf<WebResInfo>()
        val cacheResInfo = cache.getResInfo(resInfo.resID)
        val iStatistic = ServiceFacade.getService(IStatistic::class.java)
        // Example: a cached "3" against a requested "5" sends the entry with resVersion "3"; a
        // missing or invalid cache entry sends it with resVersion null. The passed-in resInfo
        // itself is changed.
        if (cacheResInfo == null || !cache.files.isResourceValid(cacheResInfo)) {
            resInfo.resVersion = null
            resInfos.add(resInfo)
        } else if (cacheResInfo.resVersion != resInfo.resVersion) {
            resInfo.resVersion = cacheResInfo.resVersion
            resInfos.add(resInfo)
        }
        if (resInfos.size == 0) {
            WebResLoader.sendLoadResult(context, resInfo, true)
            return null
        }
        // A failed fetch gives no pair, which run() treats like an empty server list.
        return resInfos to (fetchResInfos(resInfos) ?: return null)
    }
}
