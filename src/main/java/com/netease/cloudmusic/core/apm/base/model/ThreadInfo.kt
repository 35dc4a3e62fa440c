package com.netease.cloudmusic.core.apm.base.model

/**
 * The thread count of a process, with the thread names when the count was above the threshold.
 */
class ThreadInfo(
    var threadCount: Int = 0,
    var threadList: List<String> = emptyList(),
    var threadLimited: Int = 0,
    var threadProcess: String = "",
    var oid: String = ""
)
