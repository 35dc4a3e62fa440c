/*
 * Builds React Native monitoring reports and sends them through services looked up from
 * ServiceFacade: IStatistic.logMonitor for JSON statistics, and Monitor.logActiveReport for named
 * reports that carry a rate. Most typed log methods build a JSONObject of event fields and pass it
 * to logJsonStatistic. That method adds SDK and device info through appendBaseInfo and splits the
 * module name at '@'. The request and bundle-analysis methods combine appendRequestInfo with
 * appendBaseInfo and take a rate from ICustomConfig, or a fixed default when it gives none. If a
 * looked-up service is absent, its safe-call chain skips that report without error.
 */
package com.netease.cloudmusic.reactnative

import app.reactnative.update.BundleCacheManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import app.util4.AppUtils
import app.util4.JsonUtils
import com.netease.cloudmusic.appground.IAppGlobalEventManager
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.monitor.Monitor
import app.ServiceFacade
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import reactnative.DbConfig

class ReactNativeReporter {
    /**
     * All members sit in the companion object, so callers reach them as static-style calls on
     * ReactNativeReporter, and they keep no fields between calls.
     */
    companion object ReportHelper {

        /**
         * Serializes the bean with fastjson and nests it under "bundleErrorInfo" beside the base
         * info. The result goes to Monitor as an "RnBundleError" warn report, not through
         * IStatistic.
         */
        fun logBundleError(moduleName: String, bundleErrorBean: BundleErrorInfo) {
            val bundleErrorJson = try {
                JSON.toJSON(bundleErrorBean)
            } catch (e: Throwable) {
                // Rethrown in dev builds, otherwise the report is skipped
                if (AppUtils.isDebuggable()) throw e
                // A null here makes the let block below skip, so a failed serialization in a
                // non-debuggable build sends nothing at all.
                null
            }
            bundleErrorJson?.let {
                val jsonObject = JsonUtils.buildJsonObject("bundleErrorInfo", it)
                appendBaseInfo(jsonObject, moduleName)

                // Reads the rate from the "reactNative#rnApiSampleRate" alias, with 0.001 passed
                // as the default. The same 0.001 is used if ICustomConfig is not registered.
                val rate = (ServiceFacade.getService(ICustomConfig::class.java)?.let { icc ->
                    icc.getCustomConfigByAlias(
                        0.001,
                        "reactNative#rnApiSampleRate"
                    ) as Number
                })?.toDouble() ?: 0.001
                ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
                    "RnBundleError",
                    rate,
                    "warn",
                    "moduleName", moduleName,
                    "bundleErrorInfo", jsonObject
                )
            }
        }

        /**
         * Shared sink for most typed log methods. It changes the caller's jsonObject in place, so
         * the same object should not be reused between reports.
         */
        fun logJsonStatistic(moduleName: String, jsonObject: JSONObject) {
            // Base info is looked up with the full name, including any '@' suffix, before
            // moduleName is overwritten below with the part before '@'.
            appendBaseInfo(jsonObject, moduleName)

            // Splits at the first '@'. For example, "home@banner" gives module "home" and
            // subcomponent "banner", "a@b@c" gives "a" and "b@c", and "home" gives "home" with no
            // subcomponent.
            val rnModule = moduleName.substringBefore("@").takeIf { moduleName.contains("@") }
                ?: moduleName
            val rnSubcomponent = moduleName.substringAfter("@").takeIf { moduleName.contains("@") }

            jsonObject["moduleName"] = rnModule
            // An input such as "home@" yields an empty subcomponent, which is left out rather than
            // written as "".
            rnSubcomponent?.let {
                if (it.isNotEmpty()) {
                    jsonObject["subcomponent"] = it
                }
            }
            ServiceFacade.getService(IStatistic::class.java)?.logMonitor(jsonObject)
        }


        /**
         * JvmOverloads creates Java overloads that leave out the trailing bundleVersion and url,
         * which default to null and "".
         */
        @JvmOverloads
        fun logException(
            moduleName: String,
            stacktrace: String,
            address: String,
            bundleVersion: String? = null,
            url: String? = ""
        ) {
            // A null url is stored as "", and a longer url is cut to 1000 characters by
            // reduceTo1000.
            val jsonObject = JsonUtils.buildJsonObject(
                "type", "exception",
                "stacktrace", stacktrace,
                "address", address,
                "bundleVersion", bundleVersion,
                "url", url?.reduceTo1000() ?: ""
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        /**
         * Does not go through logJsonStatistic, so the report carries only mspm, type and the
         * list, with no device or version info.
         */
        fun logForceDelete(reportList: JSONArray) {
            val jsonObject = JSONObject()
            jsonObject["mspm"] = "ReactNativeApplication"
            jsonObject["type"] = "forceDelete"
            jsonObject["deleteModules"] = reportList
            ServiceFacade.getService(IStatistic::class.java)?.logMonitor(jsonObject)
        }

        fun logInfo(moduleName: String, url: String, message: String, tags: String) {
            val jsonObject = JsonUtils.buildJsonObject(
                "url", url.reduceTo1000(),
                "type", "active",
                "level", "info",
                "message", message,
                "tags", tags
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        /**
         * Status is 1 when error is empty and 0 otherwise, so a successful patch is reported as
         * logPatch(name, url, "").
         */
        fun logPatch(moduleName: String, url: String, error: String) {
            val jsonObject = JsonUtils.buildJsonObject(
                "url", url.reduceTo1000(),
                "type", "patch",
                "error", error,
                "status", if (error.isEmpty()) 1 else 0
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        /**
         * Both costs are measured from startTime. With start 1000, pre-init start 1300 and a
         * current time of 2000, cost is 1000 and preInitCost is 300.
         */
        fun logPreInitHostFinished(moduleName: String, startTime: Long, preInitStartTime: Long) {
            val jsonObject = JsonUtils.buildJsonObject(
                "type", "preInitFinish",
                "cost", System.currentTimeMillis() - startTime,
                "preInitCost", preInitStartTime - startTime
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        fun logReUntarFail(moduleName: String) {
            val jsonObject = JsonUtils.buildJsonObject("type", "reUntarFail")
            logJsonStatistic(moduleName, jsonObject)
        }

        /**
         * isPreload is stored as the string "true" or "false" rather than as a JSON boolean.
         */
        fun logRNFrame(moduleName: String, url: String, isPreload: Boolean) {
            val jsonObject = JsonUtils.buildJsonObject(
                "url", url.reduceTo1000(),
                "type", "rnframe",
                "isPreload", if (isPreload) "true" else "false"
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        /**
         * Only the url is truncated. The timings are stored as given, and bundleVersion may be
         * null.
         */
        fun logRenderEnd(
            moduleName: String,
            url: String,
            loadTime: Long,
            renderTime: Long,
            totalTime: Long,
            backgroundRender: Boolean = false,
            bundleVersion: String? = "",
            isAutoSplit: Boolean = false
        ) {
            val jsonObject = JsonUtils.buildJsonObject(
                "url", url.reduceTo1000(),
                "type", "renderEnd",
                "loadTime", loadTime,
                "renderTime", renderTime,
                "totalTime", totalTime,
                "backgroundRender", backgroundRender,
                "bundleVersion", bundleVersion,
                "isAutoSplit", isAutoSplit
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        fun logStart(moduleName: String, url: String, backgroundRender: Boolean = false) {
            val jsonObject = JsonUtils.buildJsonObject(
                "url", url.reduceTo1000(),
                "type", "start",
                "backgroundRender", backgroundRender
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        /**
         * The caller's type string becomes the event type, so a single method covers every kind of
         * update event. Null version, URL or error code are passed to buildJsonObject as they are.
         */
        fun logUpdate(
            moduleName: String,
            type: String,
            version: String? = "",
            fullUrl: String? = "",
            errorCode: String? = ""
        ) {
            val jsonObject = JsonUtils.buildJsonObject(
                "type", type,
                "version", version,
                "downloadUrl", fullUrl,
                "errorCode", errorCode
            )
            logJsonStatistic(moduleName, jsonObject)
        }


        /**
         * Sent straight to Monitor with a fixed rate of 1.0 and info level, bypassing
         * logJsonStatistic and its base info.
         */
        fun logOfflineBundlePackageError(moduleName: String, stacktrace: String) {
            ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
                "OfflinePackageError", 1.0, "info",
                "moduleName", moduleName,
                "MandatoryUpdateError",
                stacktrace
            )
        }

        fun logCheckMandatoryUpdateError(moduleName: String, stacktrace: String) {
            ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
                "MandatoryUpdateError", 1.0, "error",
                "moduleName", moduleName,
                "MandatoryUpdateError",
                stacktrace
            )
        }

        /**
         * Carries only the stack trace. It has no module name because no bundle is involved at
         * this point.
         */
        fun logSoLoadException(stacktrace: String) {
            ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
                "RNLoadSoException", 1.0, "error",
                "stacktrace", stacktrace
            )
        }

        /**
         * Tags are spread as-is after the name, rate and level, so callers must supply them in the
         * key and value order that logActiveReport expects.
         */
        fun logIxdaRaError(vararg tags: Any?) {
            ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
                "ixdaRaError", 1.0, "info",
                *tags
            )
        }

        /**
         * Overwrites sdkVersion, brand, model, env and mspm on every call, so any value the caller
         * set under these keys is replaced.
         */
        private fun appendBaseInfo(jsonObject: JSONObject, moduleName: String?) {
            jsonObject["sdkVersion"] = DbConfig.sdkVersion
            // A null moduleName, as the request loggers pass, leaves out basicVersion entirely. A
            // module with no cached bundle gets "" instead.
            moduleName?.let {
                val cachedBundle = BundleCacheManager.getCachedBundle(it, true, false)
                jsonObject["basicVersion"] = cachedBundle?.basicVersion ?: ""
            }
            jsonObject["brand"] = NeteaseMusicUtils.getDeviceBrand() ?: "unknown"
            jsonObject["model"] = NeteaseMusicUtils.getDeviceModel() ?: "unknown"
            // env follows the build's debuggable flag, so a debuggable build reports "dev" even on
            // release data.
            jsonObject["env"] = if(AppUtils.isDebuggable())"dev" else "prod"
            jsonObject["mspm"] = "ReactNativeApplication"
        }

        // 记录lcp首屏渲染异常,采样率0.0001
        fun logLcpError(moduleName: String, msg: Map<String, Any>) {
            (ServiceFacade.getService(ICustomConfig::class.java)?.let { icc ->
                icc.getCustomConfigByAlias(
                    0.0001, "reactNative#lcpErrorSampleRate"
                ) as Number
            }?.toDouble() ?: 0.0001).also { sampleRate ->
                ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
                    "LcpError", sampleRate, "warn",
                    "moduleName", moduleName,
                    "msg", msg.toString()
                )
            }
        }

        // 记录lcp极端异常,采样率0.1
        fun logLcpErrorOpt(moduleName: String, msg: Map<String, Any>) {
            (ServiceFacade.getService(ICustomConfig::class.java)?.let { icc ->
                icc.getCustomConfigByAlias(0.1, "reactNative#lcpErrorOptSampleRate") as Number
            }?.toDouble() ?: 0.1).also { sampleRate ->
                ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
                    "LcpErrorOpt", sampleRate, "warn",
                    "moduleName", moduleName,
                    "msg", msg.toString()
                )
            }
        }

        /**
         * Public alias of logJsonStatistic for callers that already hold a fully built JSONObject.
         */
        fun reportError(moduleName: String, jsonObject: JSONObject) {
            logJsonStatistic(moduleName, jsonObject)
        }


        /**
         * Fills in the fixed message "EmptyScreenError: realEmpty" and forwards every other
         * argument unchanged to the full overload.
         */
        internal fun logEmptyScreenError(
            moduleName: String, component: String,
            bundleVersion: String,
            isEmptyView: String, uploadUrl: String?, color: String,
            percent: Float,
            retryCount: Int, isDowngrade: Boolean, resumeCount: Int, pauseCount: Int
        ) {
            logEmptyScreenError(
                "EmptyScreenError: realEmpty", moduleName, component, bundleVersion,
                isEmptyView, uploadUrl, color, percent,
                retryCount, isDowngrade, resumeCount, pauseCount
            )
        }

        /**
         * Packs the screen diagnostics into a JSON object and appends its text to the message
         * after a blank line. The result is reported as an exception stack trace with an empty
         * address.
         */
        internal fun logEmptyScreenError(
            message: String, moduleName: String, component: String,
            bundleVersion: String,
            isEmptyView: String, uploadUrl: String?, color: String,
            percent: Float,
            retryCount: Int, isDowngrade: Boolean, resumeCount: Int, pauseCount: Int
        ) {

            val otherInfo = JsonUtils.buildJsonObject(
                "reportUrl", uploadUrl,
                "isEmptyView", isEmptyView,
                "color", color, "retryCount", retryCount, "percent", percent,
                "isDowngrade", isDowngrade, "resumeCount", resumeCount, "pauseCount", pauseCount
            )

            logException(moduleName, (message + "\n\n" + otherInfo.toString()), "", bundleVersion, component)
        }

        /**
         * Adds the request URL and, when queryParams is non-null, a nested queryParams object.
         * Other keys on jsonObject are left alone.
         */
        private fun appendRequestInfo(
            jsonObject: JSONObject, queryParams:
            Map<String, String>?, requestUrl: String,
        ) {
            // Flattens the map into alternating keys and values for buildJsonObject. For example,
            // {a=1, b=2} becomes [a, 1, b, 2].
            queryParams?.flatMap {
                listOf(it.key, it.value)
            }?.toTypedArray()?.let {
                JsonUtils.buildJsonObject(*it)
            }?.let { queryParamsJson ->
                jsonObject["queryParams"] = queryParamsJson
            }
            jsonObject["requestUrl"] = requestUrl
        }


        /**
         *  请求相关监控
         */
        fun logRequestStart(
            bizName: String, requestUrl:
            String, queryParams: Map<String, String>?
        ) {
            // The query info is written first and the base info second, so a query-derived key
            // could never replace a base field such as sdkVersion.
            val paramJsonObj = JSONObject().apply {
                appendRequestInfo(this, queryParams, requestUrl)
                appendBaseInfo(this, null)
            }
            val rate = (ServiceFacade.getService(ICustomConfig::class.java)?.let { icc ->
                icc.getCustomConfigByAlias(
                    0.001,
                    "reactNative#rnApiSampleRate"
                ) as Number
            })?.toDouble() ?: 0.001
            // The business name is used as the report name, and the request details travel under
            // "requestInfo".
            ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
                bizName,
                rate,
                "info",
                "requestInfo", paramJsonObj
            )
        }

        /**
         * 请求相关检测
         */
        fun logRequestFailed(
            bizName: String,
            requestUrl:
            String, queryParams: Map<String, String>?,
            errCode: Int, msg: String?,
            rate: Double? = null
        ) {
            val paramJsonObj = JSONObject().apply {
                appendRequestInfo(this, queryParams, requestUrl)
                appendBaseInfo(this, null)
                // errCode is always included, but message is added only when it is non-null and
                // non-empty.
                put("errCode", errCode)
                msg?.takeIf { it.isNotEmpty() }?.let { put("message", it) }
            }
            // -1 stands for network state unknown, used when IAppGlobalEventManager is not
            // registered.
            val netStatus =
                ServiceFacade.getService(IAppGlobalEventManager::class.java)?.networkState ?: -1

            // A rate given by the caller takes priority. Only when it is null is the config alias
            // read, with the same 0.001 fallback as the other request reports.
            val rt = rate ?: ServiceFacade.getService(ICustomConfig::class.java)?.let { icc ->
                icc.getCustomConfigByAlias(
                    0.001,
                    "reactNative#rnApiSampleRate"
                ) as Number
            }?.toDouble() ?: 0.001
            ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
                bizName,
                rt,
                "warn",
                "requestInfo", paramJsonObj, "netStatus", netStatus
            )
        }

        /**
         *  开启日志等配置
         */
        internal fun logUpdateBundleAnalyseStart(
            bizName: String, requestUrl: String, queryParams: Map<String,
                    String>? = null,
        ) {
            // Reads the "rnBundle#logConfig" object from the main app's custom config, with an
            // empty JSONObject as its default. If ICustomConfig is absent, nothing is logged.
            ServiceFacade.getService(ICustomConfig::class.java)?.let { icc ->
                icc.getMainAppCustomConfig(
                    JSONObject(),
                    "rnBundle#logConfig"
                )
            }?.let { customConfigJSONObject ->
                if (customConfigJSONObject.getBoolean("enable") != true) return
                // The return on the line above exits the whole function unless "enable" is exactly
                // true, so a missing key disables logging. A missing sampleRate falls back to
                // 0.001.
                val rate = (customConfigJSONObject.getDouble("sampleRate") ?:
                0.001)

                val paramJsonObj = JSONObject().apply {
                    appendRequestInfo(this, queryParams, requestUrl)
                    appendBaseInfo(this, null)
                }
                ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
                    bizName, rate,
                    "info",
                    "requestInfo", paramJsonObj
                )
            }
        }


        /**
         *  开启日志等配置
         */
        internal fun logUpdateBundleAnalyseFailed(
            bizName: String, requestUrl: String, queryParams: Map<String,
                    String>?, errCode: Int, msg: String?,
        ) {
            // Uses the same config gate and sampleRate fallback as logUpdateBundleAnalyseStart,
            // and adds error details plus the network state.
            ServiceFacade.getService(ICustomConfig::class.java)?.let { icc ->
                icc.getMainAppCustomConfig(
                    JSONObject(),
                    "rnBundle#logConfig"
                )
            }?.let { customConfigJSONObject ->
                if (customConfigJSONObject.getBoolean("enable") != true) return
                val rate = (customConfigJSONObject.getDouble("sampleRate") ?:
                0.001)

                // Builds the same error payload as logRequestFailed, but this one is sent only
                // when the bundle log config is enabled.
                val paramJsonObj = JSONObject().apply {
                    appendRequestInfo(this, queryParams, requestUrl)
                    appendBaseInfo(this, null)
                    put("errCode", errCode)
                    msg?.takeIf { it.isNotEmpty() }?.let { put("message", it) }
                }

                val netStatus =
                    ServiceFacade.getService(IAppGlobalEventManager::class.java)?.networkState ?: -1

                ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
                    bizName,
                    rate,
                    "warn",
                    "requestInfo", paramJsonObj, "netStatus", netStatus
                )
            }
        }



        /**
         * Limits a string to its first 1000 characters. A 1500-character URL keeps characters 0 to
         * 999, and anything up to 1000 is returned unchanged.
         */
        fun String.reduceTo1000(): String {
            return if (length > 1000) {
                substring(0, 1000)
            } else {
                this
            }
        }


        /**
         * Falls back when details are missing. An empty errTitle with errCode 404 becomes
         * "UNKNOWN_404", and a null or empty errorMsg becomes "no detail message".
         */
        fun logDemote(moduleName: String, url: String, errCode: Int, errTitle: String, errorMsg: String? = null) {
            val errorTitle = if (errTitle.isNotEmpty()) errTitle else "UNKNOWN_$errCode"
            val errorMessage = if (errorMsg.isNullOrEmpty()) "no detail message" else errorMsg
            val jsonObject = JsonUtils.buildJsonObject(
                "url", url.reduceTo1000(),
                "type", "demote",
                "error", errorTitle,
                "error_msg", errorMessage,
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        /**
         * Either JSON argument may be null, in which case it is stored as "". Both are turned into
         * strings because they are org.json objects, not fastjson ones.
         */
        fun logRnDebugAnalyse(
            moduleName: String, jsonBlock: org.json.JSONObject?, bizName: String,
            jsonExtra: org.json.JSONObject?, level: String = "warn", url: String = ""
        ) {
            val message = JsonUtils.buildJsonObject(
                "extraInfo", jsonExtra?.toString() ?: "",
                "blockData", jsonBlock?.toString() ?: ""
            ).toString()
            logActiveReport(moduleName, url, bizName, message, level)
        }

        /**
         * Unlike the public builders, this does not truncate url, and bundleVersion defaults to
         * "".
         */
        private fun logActiveReport(
            moduleName: String,
            url: String,
            message: String,
            tags: String,
            level: String, bundleVersion: String = ""
        ) {
            val jsonObject: JSONObject = JsonUtils.buildJsonObject(
                "url", url,
                "type", "active",
                "level", level,
                "message", message,
                "bundleVersion", bundleVersion,
                "tags", tags
            )
            logJsonStatistic(moduleName, jsonObject)
        }
    }

}
