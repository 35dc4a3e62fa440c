/*
 * Holds tunable APM settings as mutable properties with defaults. They cover FPS and jank
 * monitoring, page timing, memory, leak and native leak checks, thread counts, storage space and
 * image reports.
 */
package com.netease.cloudmusic.core.apm.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

class ApmConfig : Serializable, INoProguard {
    companion object {
        /**
         * A fixed serialVersionUID lets serialized configs load across builds as long as the
         * fields stay compatible.
         */
        private const val serialVersionUID = -6900186585612025022L
    }
    var pvRate: Int = 20
    var userAbRate: Int = 5
    var monitorJankEnable = false
    var monitorFPSEnable = false
    var jankDuration: Long = 83333333L
    var fpsReportFrameLimit: Int = 60
    var version: String = "0.0.1"
    var fpsBestLimit: Int = 3
    var fpsNormalLimit: Int = 9
    var fpsMiddleLimit: Int = 24
    var fpsHighLimit: Int = 42
    var fpsReportRate: Int = 1

    var pageTimeRate: Int = 20
    var pageTimeEnable: Boolean = false
    var pageDefaultTimeEnable: Boolean = false

    var memoryRate: Int = 20
    var memoryEnable: Boolean = false
    /**
     * These evaluate to 5000 and 10000, and the L suffix makes them Long.
     */
    var memoryForegroundTimeInterval = 5 * 1000L
    var memoryBackgroundTimeInterval = 10 * 1000L
    //超过总内存的threshold%为超标
    var heapThreshold: Float = 0.8f
    //超过bigObjectSize的算大内存对象
    var bigObjectSize: Long = 1024 * 1024L
    //最大超标次数
    var maxOverThresholdCount: Int = 3
    //每个版本最多上报内存大图分析次数
    var analysisMaxTimesPerVersion: Int = 5
    //相同版本，内存大图分析间隔时间，单位为天
    var analysisPeriodPerVersion: Int = 15

    var leakEnable: Boolean = false
    //轮询间隔，目前5*3=15秒扫描一次
    var loopInterval = 15 * 1000L

    var nativeLeakEnable = false
    //上报有效周期
    var nativeLeakPeriod = 15 * 24 * 60 * 60 * 1000L
    //轮询间隔
    var nativeLoopInterval = 30 * 1000L
    //连续超标多少次就上报
    var nativeMonitorThreshold = 16
    var nativeHeapAllocatedThreshold = 0

    var threadLeakEnable = false
    //上报有效周期
    var threadLeakPeriod = 15 * 24 * 60 * 60 * 1000L
    //轮询间隔
    var threadLoopInterval = 30 * 1000L

    var threadEnable = false
    var threadLeakDelay: Long = 60 * 1000L
    //线程最多值
    var threadLimited: Int = 500
    //线程超标百分比
    var threadThresholdRate: Int = 90
    //线程超标值 = (threadLimited × threadThresholdRate × 0.01)
    var threadThreshold: Double = threadLimited * threadThresholdRate * 0.01
    var threadRate: Int = 20

    var isSpaceEnoughOpen: Boolean = false
    //100M
    var spaceLimit: Int = 100 * 1024 * 1024

    var bigPictureReportRate: Int = 20
    var bigPictureLoadTraceEnable: Boolean = false
    //200KB
    var bigPictureFileSizeLimit: Int = 200 * 1024
    //4MB
    var bigPictureMemorySizeLimit: Int = 4 * 1024 * 1024

    var monitorImageEnable = false
    var monitorImageReportRate: Int = 20

    var monitorBigPictureEnable = false
    var bigPictureLoadViewInfoEnable: Boolean = false

    var bigPictureViewHierarchySize: Int = 5
}
