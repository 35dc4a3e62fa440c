/*
 * Runs one preload pass: loadResInfos takes the resources the cache lists for preload, posts them
 * to the resource-list endpoint, and pairs the local list with the server's answer. The reply code
 * also switches FastWebConfig loading on or off and may wipe the cache. Server entries not in
 * state 2 are flagged for preload, and their page configs are stamped with the entry's version and
 * saved.
 */
package app.work

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import app.ServiceFacade
import com.netease.cloudmusic.core.webcache.api.ApiConfigManager
import com.netease.cloudmusic.core.webcache.vo.PageConfig
import com.netease.cloudmusic.core.webcache.vo.WebResInfo
import com.netease.cloudmusic.network.INetworkService
import web.cache.WebResCache
import webresource.FastWebConfig

@Suppress("BlockingMethodInNonBlockingContext")
class PreLoadTask(context: Context, private val platform: String, cache: WebResCache) :
    BasePreloadTask(context, cache) {

    @SuppressLint("LogNotTimber")
    private fun fetchPreloadResInfos(resInfos: List<WebResInfo>): List<WebResInfo>? {
        try {
            val apiRetrofit = ServiceFacade.getService(INetworkService::class.java).apiRetrofit
            val api: WebCacheApi = apiRetrofit.create(WebCacheApi::class.java)
            // The local list goes out as JSON with isAutoFill set to 1; execute() blocks the
            // calling thread until the reply arrives.
            val call = api.fetchResList(platform, WebResInfo.toJson(resInfos), 1)
            val response = call.execute()
            if (response.isSuccessful) {
                val result = response.body()
                if (result != null) {
                    // Only code 200 yields a list, which may still be null. 402 turns loading off,
                    // 401 also clears the cache, and other codes are only logged; all of these end
                    // in return null.
                    when (result.code) {
                        200 -> {
                            FastWebConfig.setLoadEnabled(true)
                            return result.data?.resInfos
                        }
                        402 -> FastWebConfig.setLoadEnabled(false)
                        401 -> {
                            FastWebConfig.setLoadEnabled(false)
                            cache.clearAll()
                        }
                        else -> Log.e("PreLoadTask", "code: ${result.code}, message: ${result.message}")
                    }
                } else {
                    Log.e("PreLoadTask", "Result is null.")
                }
            } else {
                Log.e("PreLoadTask", "Response failed.")
            }
        } catch (e: Throwable) {
            // Network and parse errors alike are caught here, so the caller gets null instead of
            // an exception.
            Log.e("PreLoadTask", e.message ?: "Exception")
        }
        return null
    }

    private fun markForPreload(serverResList: List<WebResInfo>?) {
        if (serverResList == null) {
            return
        }
        val apiConfigs = mutableListOf<PageConfig>()
        serverResList.forEach {
            if (it.state != 2) {
                it.needPreload = true
                it.apiConfig?.run {
                    forEach { config -> config.version = it.resVersion }
                    apiConfigs += this
                }
            }
        }
        // Called even when no config was collected.
        ApiConfigManager.instance().saveConfigs(apiConfigs)
    }

    override fun loadResInfos(): Pair<List<WebResInfo>, List<WebResInfo>>? {
        val resInfos = cache.getPreloadResources()
        val serverResList = fetchPreloadResInfos(resInfos)
        markForPreload(serverResList)
        // A null fetch makes the whole method return null rather than a pair with an empty server
        // list.
        return resInfos to (serverResList ?: return null)
    }
}
