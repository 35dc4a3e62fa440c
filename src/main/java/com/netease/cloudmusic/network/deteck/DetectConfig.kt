package com.netease.cloudmusic.network.deteck

/**
 * The settings of the network detection ("network#detectConfig" in the custom config): how often
 * the state is checked, how long a connection test may take, and how many failed requests among
 * the latest ones mark the network as broken.
 */
class DetectConfig {
    var minDetectInterval: Long = 30_000L
    var maxDetectInterval: Long = 5 * 60_000L
    var connectTimeOutMillis: Long = 5_000L
    var failCountLimit: Int = 3
    var maxEvaluateCount: Int = 10
    var maxFailCount: Int = 5
}
