/*
 * Samples image load events and load failures from ValvoNoSetup and writes each kept one to the
 * APM log as an ImageLoadInfo performance record. startTrack registers one listener whose two
 * callbacks both go through postMeta. postMeta makes the sampling decision and defers logMeta to
 * APMTrackerImpl.postAction. There is no size filter here, so every event is subject only to
 * sampling.
 */
package com.netease.cloudmusic.core.apm.picture

import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.ValvoNoListener
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.meta.ValvoNoMeta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import app.valvono.ValvoNoSetup
import apm.ApmHelper
import apm.AppLifecycleReporter
import app.util4.DeviceInfoUtils

import kotlin.Lazy

object ValvoNoTracker {

    /**
     * The fraction form of the configured percentage, fixed when the object initializes; it is
     * used only for the sampleRate field, not for the sampling decision.
     */
    private val reportRate = APMTrackerImpl.getApmConfig().monitorImageReportRate * 0.01

    private val adapter: Lazy<JsonAdapter<ValvoNoMeta>> = lazy {
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(ValvoNoMeta::class.java)
    }

    private fun getAdapter(): JsonAdapter<ValvoNoMeta> {
        return adapter.value
    }

    private fun postMeta(info: ValvoNoMeta) {
        // Sampling is decided before posting, so dropped events never queue any work.
        if (shouldReport()) {
            APMTrackerImpl.postAction {
                logMeta(info)
            }
        }
    }

    private fun logMeta(info: ValvoNoMeta) {
        val map = HashMap<String, Any>()
        val apmHelper = ApmHelper
        map["page"] = apmHelper.getPreferences().getString("apm_current_activity", "") ?: ""
        map["type"] = "ImageLoadInfo"
        map["category"] = "Perf"
        map["sampleRate"] = reportRate * APMTrackerImpl.mUserSampleRate
        map["foreground"] = apmHelper.getPreferences().getBoolean("apm_current_foreground", true)
        // Read inside the posted action, at logging time, not when the listener received the
        // event.
        map["networkStatus"] = DeviceInfoUtils.getNetworkTypeName()
        map["pageOid"] = AppLifecycleReporter.getCurrentPage()
        map["imageInfo"] = getAdapter().toJson(info) ?: ""
        APMTrackerImpl.log("ValvoNoTracker", map)
    }

    private fun shouldReport(): Boolean {
        return ApmHelper.shouldSample(APMTrackerImpl.getApmConfig().monitorImageReportRate)
    }

    fun startTrack() {
        val apmConfig = APMTrackerImpl.getApmConfig()
        ValvoNoSetup.init(apmConfig.monitorImageEnable, object : ValvoNoListener {
            // Failures take the same meta type and path as successful loads, so both are logged
            // with type ImageLoadInfo and that field alone does not tell them apart.
            override fun onFail(error: ValvoNoMeta) {
                postMeta(error)
            }

            override fun onLoadImage(meta: ValvoNoMeta) {
                postMeta(meta)
            }
        })
    }
}
