/*
 * Holds one page's or element's reporting settings as read-only properties, and three of them keep
 * raw React Native ReadableMap values as they were passed in.
 */
package com.netease.cloudmusic.reactnative

import com.facebook.react.bridge.ReadableMap
import app.activity.ReportPolicy

/**
 * Only rootPage and elementExposureEnd are non-null, so for every other property callers must
 * handle a missing value separately from false or zero.
 */
data class DataReportBean(
    val pageId: String?,
    val elementId: String?,
    val rootPage: Boolean,
    val params: Map<String, Any?>?,
    val key: String?,
    val position: Int?,
    val toIds: List<Any?>?,
    val disableLog: ReportPolicy?,
    val elementExposureEnd: Boolean,
    val virtualParentNode: ReadableMap?,
    val autoMount: Boolean?,
    val impressRatioThreshold: Double?,
    val impressIntervalThreshold: Int?,
    val exposureCallback: Boolean?,
    val logicalVisible: Boolean?,
    val pipEvent: ReadableMap?,
    val logicParent: ReadableMap?,
)
