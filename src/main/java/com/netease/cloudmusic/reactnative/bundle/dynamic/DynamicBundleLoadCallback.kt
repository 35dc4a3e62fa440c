/*
 * Receives the outcome of a dynamic bundle load and passes it both to the JavaScript caller's
 * promise and to the monitor. On success it loads the downloaded script into the running React
 * instance. Any exception during that step turns the result into a rejection with code 500.
 */
package com.netease.cloudmusic.reactnative.bundle.dynamic

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import dynamic.bundle.BundleListener
import dynamic.bundle.DynamicBundleMonitor

class DynamicBundleLoadCallback(private val monitor: DynamicBundleMonitor, private val module: DynamicBundleModule, private val promise: Promise?) :
    BundleListener {
    override fun onError(code: Int, message: String) {
        // The promise may be null, in which case only the monitor learns of the failure.
        promise?.reject(code.toString(), message)

        monitor.reportFailure(
            code,
            message
        )
    }

    override fun onSuccess(path: String, fileLength: Long) {
        // The download size is recorded before the script is loaded, so it is counted even when
        // loading then fails.
        monitor.recordDownload(fileLength)
        try {
            // The path is passed as both file name and source URL, and false is the
            // loadSynchronously argument.
            module.reactContext.catalystInstance.loadScriptFromFile(path, path, false)
            promise?.let {
                val result: WritableMap = WritableNativeMap().apply {
                    putBoolean("success", true)
                    putInt("errorType", 0)
                    putString("errorMessage", "")
                }
                it.resolve(result)
            }
            monitor.reportSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            promise?.reject("500", e.message ?: "")
            monitor.reportDownloadError(
                code = 500,
                message = e.message
                    ?: ""
            )
        }
    }
}
