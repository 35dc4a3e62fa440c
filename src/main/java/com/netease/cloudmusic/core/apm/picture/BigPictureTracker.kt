/*
 * Reports images that a detection manager flags as too large, by file size or memory size, to the
 * APM log. startTrack passes the size limits and tracing switches from the APM config to
 * VelvoRixManager, together with a callback. Each detected image is filtered by checkBigPicture on
 * the thread that invoked the callback. If kept, it is logged by logBigPicture inside
 * APMTrackerImpl.postAction. The JSON adapter and the report rate live in this object and are
 * shared by every report.
 */
package com.netease.cloudmusic.core.apm.picture

import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.apm.model.ApmConfig
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import apm.ApmHelper
import apm.AppLifecycleReporter
import image.detect.VelvoRixManager
import velvorix.extras.VelvoRixCallback

import kotlin.Lazy

object BigPictureTracker {

    /**
     * Built on first use, so the Moshi reflection setup only happens when a large image is
     * actually logged; all later reports reuse the same adapter.
     */
    private val adapter: Lazy<JsonAdapter<VelvoRixInfo>> = lazy {
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(VelvoRixInfo::class.java)
    }

    private fun getAdapter(): JsonAdapter<VelvoRixInfo> {
        return adapter.value
    }

    /**
     * Converts the configured percentage to a fraction once, when the object is initialized; for
     * example, a rate of 5 becomes 0.05.
     */
    private val reportRate: Double = APMTrackerImpl.getApmConfig().bigPictureReportRate * 0.01

    private fun checkBigPicture(info: VelvoRixInfo, config: ApmConfig): Boolean {
        // Either limit alone is enough, and the comparison is strict. With a file size limit of
        // 1000, a file size of exactly 1000 passes only if its memory size is over its own limit,
        // while 1001 goes on to sampling.
        if (info.fileSize > config.bigPictureFileSizeLimit || info.memorySize > config.bigPictureMemorySizeLimit) {
            // Sampling reads the rate from the current config, not from the cached reportRate or
            // the config passed in.
            return ApmHelper.shouldSample(APMTrackerImpl.getApmConfig().bigPictureReportRate)
        }
        return false
    }

    fun logBigPicture(info: VelvoRixInfo) {
        val map = HashMap<String, Any>()
        val apmHelper = ApmHelper
        map["page"] = apmHelper.getPreferences().getString("apm_current_activity", "") ?: ""
        map["type"] = "BigImage"
        map["category"] = "Error"
        // The recorded rate is the product of both sampling stages; for example, 0.05 times a user
        // rate of 0.5 gives 0.025.
        map["sampleRate"] = reportRate * APMTrackerImpl.mUserSampleRate
        map["foreground"] = apmHelper.getPreferences().getBoolean("apm_current_foreground", true)
        map["pageOid"] = AppLifecycleReporter.getCurrentPage()
        map["stackTrace"] = info.toLogInfo()
        // A null JSON result is stored as an empty string because the map only accepts non-null
        // values.
        map["bigImageInfo"] = getAdapter().toJson(info) ?: ""
        APMTrackerImpl.log("BigPictureTracker", map)
    }

    fun startTrack() {
        val apmConfig = APMTrackerImpl.getApmConfig()
        VelvoRixManager.init(
            apmConfig.monitorBigPictureEnable,
            apmConfig.bigPictureFileSizeLimit,
            apmConfig.bigPictureMemorySizeLimit,
            apmConfig.bigPictureLoadTraceEnable,
            apmConfig.bigPictureLoadViewInfoEnable,
            apmConfig.bigPictureViewHierarchySize,
            object : VelvoRixCallback {
                override fun onImageDetected(info: VelvoRixInfo?) {
                    // Null reports from the detector are dropped before any check.
                    info ?: return
                    if (checkBigPicture(info, apmConfig)) {
                        // Only building and logging the map is deferred; the size and sampling
                        // check has already run on the callback's thread.
                        APMTrackerImpl.postAction {
                            logBigPicture(info)
                        }
                    }
                }
            })
    }
}
