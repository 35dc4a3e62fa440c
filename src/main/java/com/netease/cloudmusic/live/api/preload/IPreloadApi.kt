/*
 * Declares how preloaded API data is handled: requests are started under an appName and identifier
 * with params and per-key config lists, results are fetched by path through a callback with a
 * Boolean return, collected as request-result pairs per identifier, and released by appName and
 * identifier.
 */
package com.netease.cloudmusic.live.api.preload

import android.webkit.WebView
import app.expression.JsonProvider
import callback3.PreloadCallback
import callback3.TimeMeasureCallback
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.live.api.preload.meta.PreloadAggregateData
import com.netease.cloudmusic.live.webcache.meta.WebApiConfigItem
import org.json.JSONObject

interface IPreloadApi : INoProguard {

    /**
     * 预请求Api数据
     */
    fun preloadApi(preloadId:String, appName:String?, identifier: String, params: Map<String, String>?, config: Map<String, List<WebApiConfigItem>>?, callback: TimeMeasureCallback?=null)

    // 获取预请求结果的方法

    /**
     * 获取预请求结果
     */
     fun getPreloadResult(
        webView: WebView?,
        path: String,
        params: JSONObject?,
        callback: PreloadCallback
    ): Boolean

    // get all requests
    fun getAllRequests(identifier:String): List<PreloadAggregateData>?

    fun presetUrl(url: String, config: Map<String, List<WebApiConfigItem>>, replaceable: JsonProvider): String

    fun onRelease(appName: String?, identifier: String)
}
