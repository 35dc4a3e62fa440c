package com.netease.cloudmusic.core.apm.base.model

/**
 * The device's memory as ActivityManager reports it. Sizes are in KB, availableRate is a percent
 * of the total.
 */
class SysMemInfo(
    var totalMemInKb: Int = 0,
    var availableMemInKb: Int = 0,
    var availableRate: Int = 0,
    var threshold: Int = 0,
    var lowMemory: Boolean = false
)
