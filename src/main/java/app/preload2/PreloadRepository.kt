/*
 * Wraps PreloadApi in BaseRequest's loadRemote2, so each call returns LiveData of a PageResult2.
 * One call reports a TimeMeasureResult and the other fetches a WebApp by preload id. The Retrofit
 * service is created from the network service facade on first use.
 */
package app.preload2

import androidx.lifecycle.LiveData
import app.ServiceFacade
import app.datasource.BaseRequest
import app.datasource.CacheDataSource
import app.paging.PageResult2
import com.netease.cloudmusic.live.api.preload.meta.TimeMeasureResult
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.network.INetworkService
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

class PreloadRepository(scope: CoroutineScope) : BaseRequest<String, WebApp>(scope) {
    private val api: PreloadApi by lazy {
        ServiceFacade.getService(INetworkService::class.java).getApiRetrofit().create(PreloadApi::class.java)
    }

    fun reportTimeMeasure(result: TimeMeasureResult): LiveData<PageResult2<TimeMeasureResult, Any>> =
        loadRemote2(result) { _, _ ->
            // Times are rebased on the result's base time and grouped under its path
            val json = JSONObject().apply {
                val array = JSONArray()
                result.times.forEach {
                    // setToBase runs on each time entry before that entry's JSON is taken, and its
                    // return value is ignored.
                    it.value.setToBase(result.baseTime)
                    array.put(it.value.toJSONObject())
                }
                // The resulting body has a single key, e.g. {"<path>": [entry1, entry2]}, with one
                // object per entry of times.
                put(result.path, array)
            }

            // The JSON travels as a plain string in apiConfigs, next to the preload id.
            api.uploadRouteTimes(result.preloadId, json.toString())
        }

    fun fetchWebApp(preloadId: String): LiveData<PageResult2<String, WebApp>> =
        loadRemote2(preloadId) { _, _ ->
            api.fetchDetail(preloadId)
        }
}
