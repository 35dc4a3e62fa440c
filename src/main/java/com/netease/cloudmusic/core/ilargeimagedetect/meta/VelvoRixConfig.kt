package com.netease.cloudmusic.core.ilargeimagedetect.meta

import com.netease.cloudmusic.INoProguard

/**
 * 大图检测配置。默认开启检测；阈值默认不设上限，层级深度默认不限（null）。
 * Detection is on by default: the image loader hands the detector a bare config (ImageLoader.init),
 * which replaces any earlier one, and every other caller also turns detection on.
 */
class VelvoRixConfig : INoProguard {

    /**
     * 是否开启大图检测
     */
    private var detectEnable = true

    /**
     * 文件大小阈值（字节），超过时上报 View 信息
     */
    private var fileSizeThreshold = Int.MAX_VALUE

    /**
     * 内存大小阈值（字节），超过时上报 View 信息
     */
    private var memorySizeThreshold = Int.MAX_VALUE

    /**
     * 是否采集加载时的调用栈
     */
    private var stackTraceEnable = false

    /**
     * 是否采集 View 层级信息
     */
    private var viewInfoEnable = false

    /**
     * View 层级向上遍历的最大深度，null 表示不限
     */
    private var maxParentDepth: Int? = null

    fun isDetectEnable(): Boolean = detectEnable

    fun setDetectEnable(enable: Boolean) {
        detectEnable = enable
    }

    fun getFileSizeThreshold(): Int = fileSizeThreshold

    fun setFileSizeThreshold(threshold: Int) {
        fileSizeThreshold = threshold
    }

    fun getMemorySizeThreshold(): Int = memorySizeThreshold

    fun setMemorySizeThreshold(threshold: Int) {
        memorySizeThreshold = threshold
    }

    fun isStackTraceEnable(): Boolean = stackTraceEnable

    fun setStackTraceEnable(enable: Boolean) {
        stackTraceEnable = enable
    }

    fun isViewInfoEnable(): Boolean = viewInfoEnable

    fun setViewInfoEnable(enable: Boolean) {
        viewInfoEnable = enable
    }

    fun getMaxParentDepth(): Int? = maxParentDepth

    fun setMaxParentDepth(depth: Int?) {
        maxParentDepth = depth
    }
}
