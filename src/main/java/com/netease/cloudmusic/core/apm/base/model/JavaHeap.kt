package com.netease.cloudmusic.core.apm.base.model

/**
 * One reading of the Java heap, in bytes; rate is used as a percent of max.
 */
class JavaHeap(
    var max: Long = 0,
    var total: Long = 0,
    var free: Long = 0,
    var used: Long = 0,
    var rate: Int = 0
)
