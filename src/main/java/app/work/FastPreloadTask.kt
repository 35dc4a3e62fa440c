/*
 * Fetches the server's resource list for a platform, parses it into FastWebResInfo entries, split
 * info and API configs, and decides which resources to download through the base class's chain.
 * run replaces the base loop: prepareResources reads cached preload resources, then fetches and
 * parses the list and saves page API configs. run then saves the split info as a JSON string, sets
 * each entry's state by comparing its version with the cached copy, downloads changed or new
 * entries, and updates host prefs and removals. Server response codes also switch FastWebConfig's
 * enabled flag on or off.
 */
package app.work

import android.content.Context
import android.util.Log
import com.netease.cloudmusic.core.webcache.api.ApiAgent
import com.netease.cloudmusic.core.webcache.api.ApiConfigManager
import app.domain.ServerHosts
import com.netease.cloudmusic.core.webcache.res.load.FastResListData
import com.netease.cloudmusic.core.webcache.vo.ApiConfig
import com.netease.cloudmusic.core.webcache.vo.AppJson
import com.netease.cloudmusic.core.webcache.vo.DiffBean
import com.netease.cloudmusic.core.webcache.vo.FastWebResInfo
import com.netease.cloudmusic.core.webcache.vo.PageConfig
import com.netease.cloudmusic.core.webcache.vo.SplitInfo
import com.netease.cloudmusic.core.webcache.vo.UrlBean
import com.netease.cloudmusic.core.webcache.vo.WebResInfo
import org.json.JSONArray
import org.json.JSONObject
import web.cache.WebResCache
import webresource.FastWebConfig
import webresource.GetRequest

internal class FastPreloadTask(
    context: Context,
    private val platform: String,
    resCache: WebResCache
) : BasePreloadTask(context, resCache) {

    companion object {

    }

    /**
     * Returns null after a failed HTTP call, any non-200 code in the JSON body, or any exception,
     * which is only logged.
     */
    private fun fetchResList(): FastResListData? {
        try {
            val url =
                "https://" + ServerHosts.getApiHost() + "/api/webcache/reslist/v2?platform=$platform&resType=1,2,3"
            val response = GetRequest(url).execute2().rawResponse
            if (!response.isSuccessful) {
                Log.e("FastPreLoadTask", "Response failed.")
                response.close()
                return null
            }
            // This code comes from the JSON body and is separate from the HTTP status checked
            // above.
            val jo = JSONObject(response.body!!.string())
            val code = jo.getInt("code")
            if (code != 200) {
                when (code) {
                    // 402 only disables FastWebConfig. 401 also clears the whole cache. Neither
                    // returns data.
                    402 -> {
                        FastWebConfig.setEnabled(false)
                        return null
                    }

                    401 -> {
                        FastWebConfig.setEnabled(false)
                        cache.clearAll()
                        return null
                    }

                    else -> {
                        Log.e("FastPreLoadTask", "code: " + code + ", message: " + jo.getString("message"))
                        return null
                    }
                }
            }
            // The flag is set back to true only after a 200 code, so a later successful fetch
            // re-enables it.
            FastWebConfig.setEnabled(true)
            val dataJson = jo.getJSONObject("data")
            // Missing arrays or objects become empty ones, so their loops run zero times. Missing
            // string fields read as empty strings through optString.
            val resInfos = dataJson.optJSONArray("resInfos") ?: JSONArray()
            val resPlatform = dataJson.optString("platform")
            val splitInfo: MutableMap<String, SplitInfo> = HashMap()

            // A top-level apiConfig object is saved as-is through ApiAgent before the resource
            // entries are parsed.
            val apiConfigJsonObject = dataJson.optJSONObject("apiConfig")
            if (null != apiConfigJsonObject) {
                ApiAgent.saveApiConfigInternal(apiConfigJsonObject)
            }

            val splitInfoObject = dataJson.optJSONObject("splitInfo") ?: JSONObject()

            val fastWebResInfos = mutableListOf<FastWebResInfo>()
            for (i in 0 until resInfos.length()) {
                val resInfoJO = resInfos.getJSONObject(i)
                val fullMd5 = resInfoJO.optString("fullMd5")
                val fullUrl = resInfoJO.optString("fullUrl")
                val domainArray = resInfoJO.optJSONArray("domains") ?: JSONArray()
                val domains = mutableListOf<String>()
                for (j in 0 until domainArray.length()) {
                    val domain = domainArray.getString(j)
                    domains.add(domain)
                }
                val resID = resInfoJO.optString("resID")
                // A missing or empty appID becomes null, which sends extraction to the common path
                // instead of a per-app folder.
                val appID = resInfoJO.optString("appID", "").let { if (it == "") null else it }
                val resVersion = resInfoJO.optString("resVersion")
                val diffsJO = resInfoJO.optJSONObject("diffs") ?: JSONObject()

                // Each key is a resource version that a diff can be applied from. buildResInfo
                // looks up the cached copy's version here.
                val diffs = HashMap<String, DiffBean>().apply {
                    diffsJO.keys().forEach {
                        val jsonObj = diffsJO.getJSONObject(it)
                        val diffUrl = jsonObj.optString("diffUrl")
                        val diffMd5 = jsonObj.optString("diffMd5")
                        put(it, DiffBean(diffUrl, diffMd5))
                    }
                }
                val apiConfigArray = resInfoJO.optJSONArray("apiConfig") ?: JSONArray()
                val pageConfigSet = mutableListOf<PageConfig>()

                for (i in 0 until apiConfigArray.length()) {
                    val pageConfig = PageConfig()
                    val apiConfigJO = apiConfigArray.getJSONObject(i)
                    pageConfig.version = apiConfigJO.optString("version")
                    pageConfig.page = apiConfigJO.optString("page")
                    val apiLisrJsonArray = apiConfigJO.optJSONArray("apiList") ?: JSONArray()
                    val apiConfigList = mutableListOf<ApiConfig>()
                    for (j in 0 until apiLisrJsonArray.length()) {
                        val apiConfig = ApiConfig()
                        val itemJo = apiLisrJsonArray.getJSONObject(j)
                        apiConfig.url = itemJo.optString("url")
                        apiConfig.method = itemJo.optString("method")
                        val paramsJo = itemJo.optJSONObject("params") ?: JSONObject()
                        val paramsMap: MutableMap<String, String> = HashMap()
                        for (key in paramsJo.keys()) {
                            val value = paramsJo.getString(key)
                            paramsMap.put(key, value)
                        }
                        apiConfig.params = paramsMap
                        apiConfigList.add(apiConfig)
                    }
                    pageConfig.apiList = apiConfigList
                    pageConfigSet.add(pageConfig)
                }
                // A missing state defaults to -1. For resources that are already cached, run
                // overwrites it with 0 or 1.
                val state = resInfoJO.optInt("state", -1)

                fastWebResInfos.add(
                    FastWebResInfo(
                        fullMd5,
                        fullUrl,
                        domains,
                        resID,
                        resVersion,
                        diffs,
                        pageConfigSet,
                        appID,
                        state
                    )
                )
            }
            // Each split info key maps to an appJson made of page/url-list pairs plus basePkgId
            // and baseversion.
            for (key in splitInfoObject.keys()) {
                val splitInfoJO = splitInfoObject.getJSONObject(key)
                val appJsonJO = splitInfoJO.optJSONObject("appJson") ?: JSONObject()
                val basePkgId = splitInfoJO.optString("basePkgId")
                val baseversion = splitInfoJO.optString("baseversion")
                val urlsArray = appJsonJO.optJSONArray("urls") ?: JSONArray()
                val urlBeanList = mutableListOf<UrlBean>()
                for (i in 0 until urlsArray.length()) {
                    val urlJO = urlsArray.getJSONObject(i)
                    val page = urlJO.optString("page")
                    val list = mutableListOf<String>()
                    val listJA = urlJO.optJSONArray("list") ?: JSONArray()
                    for (j in 0 until listJA.length()) {
                        list.add(listJA.getString(j))
                    }
                    urlBeanList.add(UrlBean(page, list))
                }
                val appJson = AppJson(urlBeanList)
                splitInfo.put(key, SplitInfo(appJson, basePkgId, baseversion))
            }

            return FastResListData(fastWebResInfos, resPlatform, splitInfo)
        } catch (e: Exception) {
            Log.e("FastPreLoadTask", e.message ?: "Exception")
        }
        return null
    }

    /**
     * @return <List<WebResInfo>, FastResListData>
     */
    private fun prepareResources(): Pair<List<WebResInfo>, FastResListData?> {
        // Cached preload resources are read before the network fetch and serve as the old side of
        // every comparison.
        val preloadResources = cache.getPreloadResources()
        val fastResListData = fetchResList()
        val resInfos = fastResListData?.resInfos
        // API configs are saved only when the fetch returned data. A null list returns early
        // inside preloadApiConfigs.
        preloadApiConfigs(resInfos)
        return Pair(preloadResources, fastResListData)
    }

    /**
     * Marks every entry isNeedPreload and stamps each page config with its resource's version. All
     * configs are then saved in one call, even when the list is empty.
     */
    private fun preloadApiConfigs(resInfos: List<FastWebResInfo>?) {
        if (resInfos == null) return
        val configs = mutableListOf<PageConfig>()
        for (info in resInfos) {
            info.isNeedPreload = true
            if (info.apiConfig != null) {
                info.apiConfig?.forEach {
                    it.version = info.resVersion
                }
                configs.addAll(info.apiConfig ?: emptyList())
            }
        }
        ApiConfigManager.instance().saveConfigs(configs)
    }

    /**
     * The diff is picked by the cached copy's version. Example: if the cached version is "3" and
     * diffs holds key "3", diffUrl and diffMd5 are set. With no such key they stay unset and
     * downloadResource fetches the full archive.
     */
    private fun buildResInfo(info: FastWebResInfo, oldResInfo: WebResInfo?): WebResInfo {
        return WebResInfo().also {
            it.resID = info.resID
            it.resVersion = info.resVersion
            it.apiConfig = info.apiConfig
            it.domains = info.domains
            it.fullMd5 = info.fullMd5
            it.fullUrl = info.fullUrl
            it.appID = info.appID
            it.needPreload = info.isNeedPreload
            if (null != oldResInfo) {
                info.diffs?.get(oldResInfo.resVersion)?.let { diff ->
                    it.diffUrl = diff.diffUrl
                    it.diffMd5 = diff.diffMd5
                }
            }
        }
    }

    override fun run() {
        val pair = prepareResources()
        val resInfos = pair?.second?.resInfos
        // A failed fetch or an empty list ends the run before any split info, prefs or removals
        // are written.
        if (resInfos.isNullOrEmpty()) {
            return
        }
        val cacheInfos = pair.first
        val hosts: MutableMap<String, String?> = hashMapOf()
        val removedFlows = mutableSetOf<String>()
        val splitInfo = pair.second?.splitInfo
        // Rebuilds the same JSON shape that was parsed, with appJson.urls entries of page and
        // list, plus basePkgId and baseversion per key. Null url or list collections are written
        // as empty arrays, and the result is stored as one string.
        if (splitInfo != null) {
            val jsonObject = JSONObject()
            splitInfo.forEach { (key, value) ->
                val splitInfoJO = JSONObject()
                val appJsonJO = JSONObject()
                val appJson = value.appJson
                val basePkgId = value.basePkgId
                val baseversion = value.baseversion
                val urls = appJson?.urls ?: mutableListOf()
                val urlsJA = JSONArray()
                for (urlBean in urls) {
                    val urlJO = JSONObject()
                    val page = urlBean.page
                    val list = urlBean.list ?: mutableListOf()
                    val listJA = JSONArray()
                    for (item in list) {
                        listJA.put(item)
                    }
                    urlJO.put("page", page)
                    urlJO.put("list", listJA)
                    urlsJA.put(urlJO)
                }
                appJsonJO.put("urls", urlsJA)
                splitInfoJO.put("appJson", appJsonJO)
                splitInfoJO.put("basePkgId", basePkgId)
                splitInfoJO.put("baseversion", baseversion)
                jsonObject.put(key, splitInfoJO)
            }
            val splitInfoString = jsonObject.toString()
            Log.i("FastPreLoadTask", "FastWeb splitInfoString : $splitInfoString")
            FastWebConfig.saveSplitInfo(splitInfoString)
        }

        // Example: the server lists A v2 and B, and the cache holds A v1 and C. A becomes state 1.
        // B keeps its parsed state. C is queued for removal because the server no longer lists it.
        for (cacheInfo in cacheInfos) {
            val resInfo = resInfos.firstOrNull { cacheInfo.resID == it.resID }
            if (resInfo == null) removedFlows.add(cacheInfo.resID)
            else if (resInfo.resVersion == cacheInfo.resVersion) {
                resInfo.state = 0
            } else {
                resInfo.state = 1
            }
        }
        for (info in resInfos) {
            // A null state counts as -1, so the entry is treated as not cached and is downloaded.
            val state = info.state ?: -1
            val resId = info.resID ?: ""
            // 1: changed version, -1: not cached yet
            if (state == 1 || state == -1) {
                info.domains?.forEach { hosts[it] = resId }
                val oldResInfo = cacheInfos.firstOrNull { it.resID == resId }
                // The same cached entry feeds buildResInfo, which picks the diff, and
                // downloadResource, which needs the old tar to exist.
                downloadResource(buildResInfo(info, oldResInfo), oldResInfo)
            }
        }
        // Host prefs are saved even when empty. Removal runs only when a cached resource vanished
        // from the server list.
        cache.savePrefs(hosts)
        if (removedFlows.size > 0) {
            cache.removeResIds(removedFlows)
        }
    }

}
