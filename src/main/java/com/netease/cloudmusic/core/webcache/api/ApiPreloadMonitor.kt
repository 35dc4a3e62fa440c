/*
 * Tracks API preload requests for reporting. For each URL key it keeps a LoaderInfo whose flag
 * gathers bits as the request moves along, and for each identifier a ReportInfo with the enabled
 * state and any load error. The start, received, finish and fail calls set bits 1, 2, 4 and 8. On
 * release, React Native resources get a perf report and everything else gets one dev log event per
 * request, after which the records are discarded. Concurrent maps let these calls come from
 * different threads.
 */
package com.netease.cloudmusic.core.webcache.api

import android.os.SystemClock
import app.ServiceFacade
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.monitor.impl.reportPerf
import webcache3.ExtraInfo
import webcache3.ResourceType
import java.util.concurrent.ConcurrentHashMap

class ApiPreloadMonitor {

    private val requestRecords = ConcurrentHashMap<String, LoaderInfo>()
    private val preloadStates = ConcurrentHashMap<String, ReportInfo>()

    fun beginPreload(identifier: String) {
        preloadStates[identifier] = ReportInfo()
    }

    fun startRequest(urlKey: String, url: String) {
        // Replaces any earlier record for the same key, which resets its flag to 1 and its start
        // time.
        val loaderInfo = LoaderInfo(url, 1)
        loaderInfo.startTime = SystemClock.elapsedRealtime()
        requestRecords[urlKey] = loaderInfo
    }

    fun markReceived(urlKey: String) {
        requestRecords[urlKey]?.let {
            it.flag = it.flag or 2
        }
    }

    fun finishRequest(urlKey: String) {
        requestRecords[urlKey]?.let {
            it.flag = it.flag or 4
            // Elapsed milliseconds since startRequest, measured with elapsedRealtime so wall-clock
            // changes do not affect it.
            it.time = SystemClock.elapsedRealtime() - it.startTime
        }
    }

    fun failRequest(urlKey: String, code: Int?, error: Exception?, message: String?) {
        requestRecords[urlKey]?.let {
            it.flag = it.flag or 8
            // A missing code is recorded as 0.
            it.code = code ?: 0
            it.error = error
            it.message = message
        }
    }

    fun disablePreload(identifier: String) {
        preloadStates[identifier]?.apiPreloadOpen = false
    }

    fun onError(identifier: String, e: Exception) {
        preloadStates[identifier]?.loadError = e
    }

    fun release(identifier: String, extraInfo: ExtraInfo?) {
        if (extraInfo?.type == ResourceType.RN) {
            reportPreload(identifier, extraInfo)
        } else {
            requestRecords.entries.forEach {
                ServiceFacade.getService(IStatistic::class.java)?.logDevBI("WebviewMonitor",
                    "identifier", identifier,
                    "url", it.value.url,
                    "flag", it.value.flag.toString(),
                    "type", "APIPreload"
                )
            }
        }
        // Records are keyed by URL rather than identifier, so releasing one identifier clears the
        // records of every identifier.
        requestRecords.clear()
        preloadStates.remove(identifier)
    }

    private fun reportPreload(identifier: String, extraInfo: ExtraInfo?) {
        val apiPreFetchData = JSONArray()
        requestRecords.entries.forEach {
            // Only four flag values get their own label: 1 (started), 5 = 1|4 (finished without
            // being received), 7 = 1|2|4 and 9 = 1|8. Any other combination, such as 3 or 15,
            // falls to the last label.
            val type = when (it.value.flag) {
                1 -> "开始请求"
                5 -> "请求成功"
                7 -> "命中API预加载"
                9 -> "请求失败"
                else -> "未知"
            }
            val item = JSONObject()
            item["code"] = it.value.code
            item["error"] = it.value.error ?: ""
            item["message"] = it.value.message ?: ""
            item["time"] = it.value.time
            item["flagMeaning"] = type
            item["flag"] = it.value.flag
            item["url"] = it.value.url
            apiPreFetchData.add(item)
        }
        val preloadInfo = preloadStates[identifier]
        // With no state stored for the identifier, preloading counts as enabled.
        val isApiPreFetchEnable = preloadInfo?.apiPreloadOpen ?: true
        // Success needs a state, at least one record, and every record at exactly flag 7, so
        // records {7, 7} give true and {7, 5} give false.
        val isApiPreFetchSuccess = if (preloadInfo != null && requestRecords.isNotEmpty()) {
                requestRecords.filter { it.value.flag != 7 }.isEmpty()
            } else {
                false
            }

        val rnModuleName: String
        val bundleVersion: String
        if (extraInfo != null) {
            // The string template turns a null name into the text "null", and everything from the
            // first "@" on is dropped, so "home@2" becomes "home".
            var rnName = "${extraInfo.rnModuleName}"
            rnName = if (rnName.contains("@")) {
                rnName.substringBefore("@")
            } else {
                rnName
            }
            rnModuleName = rnName
            bundleVersion = "${extraInfo.bundleVersion}"
        } else {
            rnModuleName = ""
            bundleVersion = ""
        }

        val params = hashMapOf<String, Any>()
        params["rnModuleName"] = rnModuleName
        params["bundleVersion"] = bundleVersion
        params["isApiPreFetchEnable"] = isApiPreFetchEnable.toString()
        params["isApiPreFetchSuccess"] = isApiPreFetchSuccess.toString()
        params["page"] = identifier
        params["apiPreFetchData"] = apiPreFetchData.toString()
        // The last argument is the value configured under reactNative#apiPreloadReportSampleRate,
        // or 1.0 when the config service is absent.
        reportPerf(
                "PerfMonitor.ApiPreloadReport",
                "NativeApplication",
                params,
                "api-prefetch-v2",
                ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(
                        1.0,
                        "reactNative#apiPreloadReportSampleRate"
                ) ?: 1.0
        )
    }

    companion object

}
