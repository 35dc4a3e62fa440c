/*
 * Passes React Native event tracing calls to the app's tracker. Log and exposure calls go to
 * reportAction and applyExposureParams. Refer lookups copy fields of the TrackerDelegate singleton
 * into a map returned to JavaScript.
 */
package com.netease.cloudmusic.reactnative

import android.view.View
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.DataReportManager
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import org.json.JSONException
import app.track.TrackerDelegate

/**
 * RN埋点上报
 */
internal class EventTracingReporter : DataReportManager.RNReportInterface {
    override fun eventTracingLog(
        view: View?,
        action: String?,
        params: ReadableMap?,
        useForRefer: Boolean,
        increaseActseq: Boolean
    ) {
        reportAction(view, action, params, useForRefer, increaseActseq)
    }

    /**
     * The key all requests all five refer fields. Any other key is split on commas with no
     * trimming, so "sessid,hsrefer" yields two entries but "sessid, hsrefer" yields only sessid,
     * because " hsrefer" matches no branch. Unknown names are skipped, so the map can come back
     * empty.
     */
    override fun getEventTracingRefers(key: String): WritableMap {
        val tracerData = Arguments.createMap()
        var subKeys = listOf("sessid", "sidrefer", "eventrefer", "multirefers", "hsrefer")
        if (!key.equals("all")) subKeys = key.split(",")
        for (subKey in subKeys) {
            when (subKey) {
                "sessid" -> tracerData.putString(
                    "sessid",
                    TrackerDelegate.getInstance().sessionId
                )
                "sidrefer" -> tracerData.putString(
                    "sidrefer",
                    TrackerDelegate.getInstance().observerId
                )
                "eventrefer" -> {
                    tracerData.putString(
                        "eventrefer",
                        TrackerDelegate.getInstance().deviceKey
                    )
                    // undefinedEventRefer is added only when the tracker token is non-null;
                    // eventrefer itself is always written.
                    val token = TrackerDelegate.getInstance().token
                    if (token != null) tracerData.putString("undefinedEventRefer", token)
                }
                "multirefers" -> tracerData.putString(
                    "multirefers",
                    TrackerDelegate.getInstance().channel
                )
                "hsrefer" -> tracerData.putString(
                    "hsrefer",
                    TrackerDelegate.getInstance().version
                )
            }
        }
        return tracerData
    }

    @Throws(JSONException::class)
    override fun setEventTracing(
        view: View,
        params: ReadableMap?
    ) {
        applyExposureParams(view, params)
    }
}
