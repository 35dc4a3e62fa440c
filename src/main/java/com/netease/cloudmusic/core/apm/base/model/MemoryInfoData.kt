package com.netease.cloudmusic.core.apm.base.model

/**
 * One memory snapshot of a process: Java heap, PSS and the page shown at the time.
 */
class MemoryInfoData(
    var processName: String = "",
    var javaHeap: JavaHeap? = null,
    var pssInfo: PssInfo? = null,
    var oid: String = ""
)
