/*
 * Gathers data about one dynamic bundle load into a map and sends it as a sampled performance
 * report. Setters add fields, and markDownloadStart with recordDownload gives the download time.
 * reportSuccess adds the total time and reports success, and each error method reports failure
 * with a code and message. Every report sends the whole map built so far, which is never cleared.
 */
package dynamic.bundle

import android.util.Log
import app.ServiceFacade
import app.util4.AppUtils
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.impl.reportPerf
import org.json.JSONObject

/**
 * 动态分包下载过程的一些数据统计
 */
class DynamicBundleMonitor(private val moduleName: String, private val bundleVersion: String?) {

    companion object
    /**
     * Starts with moduleName, plus bundleVersion when it is not null.
     */
    private val dataMap: HashMap<String, Any> = hashMapOf<String, Any>().apply {
        this["moduleName"] = moduleName
        if (bundleVersion != null) {
            this["bundleVersion"] = bundleVersion
        }
    }
    /**
     * Taken at construction; reportSuccess measures the total duration from here.
     */
    private val startTime = System.currentTimeMillis()
    private var downloadStartTime: Long? = null

    //记录错误和失败信息
    private fun recordError(code: Int, message: String) {
        // This sends one report carrying success=false together with errCode and errMessage.
        dataMap["success"] = false
        dataMap["errCode"] = code
        dataMap["errMessage"] = message
        report()
    }

    private fun report() {
        // The sampling rate comes from the app config, falling back to 1.0 when the service or
        // value is missing.
        val rate = ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig<Double>(1.0, "reactNative#dynamicBundleRate") ?: 1.0
        // Debug builds also print the map as JSON.
        if (AppUtils.isDebuggable()) {
            val map = JSONObject(dataMap as Map<*, *>?)
            Log.i("DynamicBundleMonitor", map.toString())
        }
        reportPerf("PerfMonitor.DynamicBundleReport", "ReactNativeApplication", dataMap, "dynamic_bundle", rate)
    }

    private fun reportResult(success: Boolean) {
        dataMap["success"] = success
        report()
    }

    /**
     * 记录错误和失败信息
     *
     * @param code 错误码
     * @param message 错误信息
     */
    fun reportError(code: Int, message: String) {
        // reportError, reportDownloadError and reportFailure all go through recordError and write
        // the same fields.
        recordError(code, message)
    }

    /**
     * 记录下载信息
     * @param bundleSize 动态分包下载的文件大小
     */
    fun recordDownload(bundleSize: Long) {
        // Example: markDownloadStart at 1000 ms and this call at 1500 ms record 500; call
        // markDownloadStart first.
        dataMap["downloadDuration"] = System.currentTimeMillis() - (downloadStartTime ?: 0L)
        dataMap["bundleSize"] = bundleSize
    }

    /**
     * 记录下载错误信息
     * @param code 错误码
     * @param message 错误信息
     */
    fun reportDownloadError(code: Int, message: String) {
        recordError(code, message)
    }

    /**
     * 上报成功信息
     */
    fun reportSuccess() {
        // Total time since this monitor was created.
        dataMap["duration"] = System.currentTimeMillis() - startTime
        reportResult(true)
    }

    /**
     * 上报失败信息
     * @param code 错误码
     * @param message 错误信息
     */
    fun reportFailure(code: Int, message: String) {
        recordError(code, message)
    }

    /**
     * 标记下载开始
     */
    fun markDownloadStart() {
        downloadStartTime = System.currentTimeMillis()
    }

    /**
     * 设置动态分包下载bundleID
     */
    fun setBundleId(bundleId: String) {
        dataMap["bundleId"] = bundleId
    }

    /**
     * 设置动态分包下载信息
     * @param url 动态分包下载地址
     * @param md5 动态分包下载文件md5
     */
    fun setDownloadInfo(url: String, md5: String) {
        dataMap["downloadUrl"] = url
        dataMap["md5"] = md5
    }

    /**
     * 是否直接使用缓存 true表示直接使用缓存
     * @param isCache 是否直接使用缓存
     */
    fun setCached(isCache: Boolean) {
        dataMap["cached"] = isCache
    }

}
