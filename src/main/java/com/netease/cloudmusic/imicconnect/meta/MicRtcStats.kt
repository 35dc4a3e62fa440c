/*
 * Holds one fixed snapshot of real-time call statistics: byte counts, bit rates, round-trip times,
 * packet loss rates and sums, jitter, user count and CPU and memory usage, split by tx and rx and
 * by audio and video.
 */
package com.netease.cloudmusic.imicconnect.meta

/**
 * Every parameter defaults to zero, so a caller can pass only the values it has. Each field is a
 * private val, so the snapshot cannot change once built.
 */
class MicRtcStats(
    private val totalDuration: Long = 0L,
    private val txBytes: Long = 0L,
    private val rxBytes: Long = 0L,
    private val cpuAppUsage: Double = 0.0,
    private val cpuTotalUsage: Double = 0.0,
    private val memoryAppUsageRatio: Double = 0.0,
    private val memoryTotalUsageRatio: Double = 0.0,
    private val memoryAppUsageInKbytes: Long = 0,
    private val txAudioBytes: Long = 0L,
    private val rxAudioBytes: Long = 0L,
    private val txVideoBytes: Long = 0L,
    private val rxVideoBytes: Long = 0L,
    private val txAudioKBitRate: Int = 0,
    private val rxAudioKBitRate: Int = 0,
    private val rxVideoKBitRate: Int = 0,
    private val txVideoKBitRate: Int = 0,
    private val txKBitRate: Int = 0,
    private val rxKBitrate: Int = 0,
    private val lastmileDelay: Long = 0,
    private val upRtt: Long = 0,
    private val downRtt: Long = 0,
    private val gatewayRtt: Long = 0,
    private val users: Int = 0,
    private val txAudioPacketLossRate: Int = 0,
    private val rxAudioPacketLossRate: Int = 0,
    private val txVideoPacketLossRate: Int = 0,
    private val rxVideoPacketLossRate: Int = 0,
    private val txAudioPacketLossSum: Long = 0L,
    private val rxAudioPacketLossSum: Long = 0L,
    private val txVideoPacketLossSum: Long = 0L,
    private val rxVideoPacketLossSum: Long = 0L,
    private val txPacketLossRate: Int = 0,
    private val rxPacketLossRate: Int = 0,
    private val txAudioJitter: Int = 0,
    private val rxAudioJitter: Int = 0,
    private val txVideoJitter: Int = 0,
    private val rxVideoJitter: Int = 0
) {
}
