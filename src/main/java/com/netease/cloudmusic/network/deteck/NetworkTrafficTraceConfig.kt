package com.netease.cloudmusic.network.deteck

/**
 * The traffic alarm of the detect service ("network#networkTrafficConfig" in the custom config):
 * a list of limits, each a span of minutes and the megabytes received within it that count as too
 * much. DetectService fills in its defaults when the list is empty.
 */
class NetworkTrafficTraceConfig {
    var traceConfigs: MutableList<NetworkTrafficTracePair> = mutableListOf()
}

/**
 * One limit: receiving rxMs megabytes or more within timeMinutes minutes is reported.
 */
class NetworkTrafficTracePair() {
    var timeMinutes: Int = 0
    var rxMs: Int = 0

    constructor(timeMinutes: Int, rxMs: Int) : this() {
        this.timeMinutes = timeMinutes
        this.rxMs = rxMs
    }
}
