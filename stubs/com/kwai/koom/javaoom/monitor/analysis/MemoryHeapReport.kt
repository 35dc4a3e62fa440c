// Stand-in for KOOM's Java OOM monitor (com.kwai.koom:koom-java-leak, not served): the heap analysis
// report as the analyser writes it in JSON, with the fields the app reads.
package com.kwai.koom.javaoom.monitor.analysis

class MemoryHeapReport {
    var runningInfo: Map<String, Any?>? = null
    var mLeakTraceInfos: MutableList<LeakTraceInfo> = mutableListOf()

    class LeakTraceInfo {
        var leakClass: String = ""
        var trace: List<String> = emptyList()
        var isBigObject: Boolean = false
        var runningInfo: Map<String, Any?>? = null
    }
}
