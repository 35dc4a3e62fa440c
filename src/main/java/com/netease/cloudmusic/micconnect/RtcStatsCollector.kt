/*
 * Keeps rolling windows of RTC statistics and turns them into a JSON report, and also keeps a
 * queue of pending integer ids that can be drained as text. Each metric has its own IntArray made
 * of two five-slot halves. toJson serializes the lower half, then moves the upper half down and
 * zeros it, so every report consumes one window and opens the next. Both public methods are
 * synchronized on the instance, so a report and an id flush never interleave.
 */
package com.netease.cloudmusic.micconnect

import com.alibaba.fastjson.JSONObject

class RtcStatsCollector {
    /**
     * These are position and count counters; after each report toJson folds them back below LIMIT
     * rather than always clearing them.
     */
    private var sampleIndex = 0
    private var sampleCount = 0
    private var reportCount = 0
    private val LIMIT = 5
    /**
     * Each array has 10 slots: indices 0..4 are the window that toJson reports, and indices 5..9
     * are the window that shiftSlots moves down next.
     */
    private val totalDuration = IntArray(LIMIT * 2)
    private val txBytes = IntArray(LIMIT * 2)
    private val rxBytes = IntArray(LIMIT * 2)
    private val txAudioBytes = IntArray(LIMIT * 2)
    private val txVideoBytes = IntArray(LIMIT * 2)
    private val rxAudioBytes = IntArray(LIMIT * 2)
    private val rxVideoBytes = IntArray(LIMIT * 2)
    private val txKBitRate = IntArray(LIMIT * 2)
    private val rxKBitRate = IntArray(LIMIT * 2)
    private val txAudioKBitRate = IntArray(LIMIT * 2)
    private val rxAudioKBitRate = IntArray(LIMIT * 2)
    private val txVideoKBitRate = IntArray(LIMIT * 2)
    private val rxVideoKBitRate = IntArray(LIMIT * 2)
    private val lastmileDelay = IntArray(LIMIT * 2)
    private val txPacketLossRate = IntArray(LIMIT * 2)
    private val rxPacketLossRate = IntArray(LIMIT * 2)
    private val gatewayRtt = IntArray(LIMIT * 2)
    private val sentBitrate = IntArray(LIMIT * 2)
    private val sentFrameRate = IntArray(LIMIT * 2)
    private val encoderOutputFrameRate = IntArray(LIMIT * 2)
    private val rendererOutputFrameRate = IntArray(LIMIT * 2)
    private val targetBitrate = IntArray(LIMIT * 2)
    private val targetFrameRate = IntArray(LIMIT * 2)
    private val qualityAdaptIndication = IntArray(LIMIT * 2)
    private val encodedBitrate = IntArray(LIMIT * 2)
    private val encodedFrameWidth = IntArray(LIMIT * 2)
    private val encodedFrameHeight = IntArray(LIMIT * 2)
    private val encodedFrameCount = IntArray(LIMIT * 2)
    private val codecType = IntArray(LIMIT * 2)
    private val txVideoPacketLossRate = IntArray(LIMIT * 2)
    private val txQuality = IntArray(LIMIT * 2)
    private val rxQuality = IntArray(LIMIT * 2)

    /**
     * Holds the ids waiting for flushIds; each non-empty flush clears the list.
     */
    private val pendingIds = ArrayList<Int>()

    /**
     * Copies slots 5..9 onto 0..4 and zeros 5..9, so [1,2,3,4,5,6,7,8,9,10] becomes
     * [6,7,8,9,10,0,0,0,0,0]. The indices are written out by hand, so it depends on LIMIT being 5
     * and on every array having 10 slots.
     */
    private fun shiftSlots(slots: IntArray) {
        slots[0] = slots[LIMIT]
        slots[1] = slots[LIMIT + 1]
        slots[2] = slots[LIMIT + 2]
        slots[3] = slots[LIMIT + 3]
        slots[4] = slots[LIMIT + 4]
        slots[LIMIT] = 0
        slots[LIMIT + 1] = 0
        slots[LIMIT + 2] = 0
        slots[LIMIT + 3] = 0
        slots[LIMIT + 4] = 0
    }

    /**
     * Returns true when any of the five reported slots is non-zero; it ignores the upper half.
     */
    private fun hasNonZero(slots: IntArray): Boolean {
        return slots[0] != 0 || slots[1] != 0 || slots[2] != 0 || slots[3] != 0 || slots[4] != 0
    }

    /**
     * Renders the reported half as a bracketed list with no spaces, such as "[3,0,12,7,1]", and
     * stores it in the JSON as a string, not as an array.
     */
    private fun formatSlots(slots: IntArray): String {
        return "[${slots[0]},${slots[1]},${slots[2]},${slots[3]},${slots[4]}]"
    }

    /**
     * Every report gets the receive-side metrics, delay, gateway RTT and both quality arrays, and
     * anchor adds the send-side fields. Each call also advances the windows, so two calls in a row
     * report different data.
     */
    @Synchronized
    fun toJson(anchor: Boolean): JSONObject {
        val json = JSONObject()
        json["totalDuration"] = formatSlots(totalDuration)
        json["rxBytes"] = formatSlots(rxBytes)
        json["rxAudioBytes"] = formatSlots(rxAudioBytes)
        json["rxVideoBytes"] = formatSlots(rxVideoBytes)
        json["rxKBitRate"] = formatSlots(rxKBitRate)
        json["rxAudioKBitRate"] = formatSlots(rxAudioKBitRate)
        json["rxVideoKBitRate"] = formatSlots(rxVideoKBitRate)
        json["lastmileDelay"] = formatSlots(lastmileDelay)
        json["rxPacketLossRate"] = formatSlots(rxPacketLossRate)
        json["gatewayRtt"] = formatSlots(gatewayRtt)
        json["txQuality"] = formatSlots(txQuality)
        json["rxQuality"] = formatSlots(rxQuality)
        if (anchor) {
            json["txBytes"] = formatSlots(txBytes)
            json["txAudioBytes"] = formatSlots(txAudioBytes)
            json["txVideoBytes"] = formatSlots(txVideoBytes)
            json["txKBitRate"] = formatSlots(txKBitRate)
            json["txAudioKBitRate"] = formatSlots(txAudioKBitRate)
            json["txVideoKBitRate"] = formatSlots(txVideoKBitRate)
            json["txPacketLossRate"] = formatSlots(txPacketLossRate)
            // The encoder and video-send fields are left out while all five of their reported
            // slots are zero, but the core tx fields above are always written for an anchor.
            if (hasNonZero(sentBitrate)) {
                json["sentBitrate"] = formatSlots(sentBitrate)
            }
            if (hasNonZero(sentFrameRate)) {
                json["sentFrameRate"] = formatSlots(sentFrameRate)
            }
            if (hasNonZero(encoderOutputFrameRate)) {
                json["encoderOutputFrameRate"] = formatSlots(encoderOutputFrameRate)
            }
            if (hasNonZero(rendererOutputFrameRate)) {
                json["rendererOutputFrameRate"] = formatSlots(rendererOutputFrameRate)
            }
            if (hasNonZero(targetBitrate)) {
                json["targetBitrate"] = formatSlots(targetBitrate)
            }
            if (hasNonZero(targetFrameRate)) {
                json["targetFrameRate"] = formatSlots(targetFrameRate)
            }
            if (hasNonZero(qualityAdaptIndication)) {
                json["qualityAdaptIndication"] = formatSlots(qualityAdaptIndication)
            }
            if (hasNonZero(encodedBitrate)) {
                json["encodedBitrate"] = formatSlots(encodedBitrate)
            }
            if (hasNonZero(encodedFrameWidth)) {
                json["encodedFrameWidth"] = formatSlots(encodedFrameWidth)
            }
            if (hasNonZero(encodedFrameHeight)) {
                json["encodedFrameHeight"] = formatSlots(encodedFrameHeight)
            }
            if (hasNonZero(encodedFrameCount)) {
                json["encodedFrameCount"] = formatSlots(encodedFrameCount)
            }
            if (hasNonZero(codecType)) {
                json["codecType"] = formatSlots(codecType)
            }
            if (hasNonZero(txVideoPacketLossRate)) {
                json["txVideoPacketLossRate"] = formatSlots(txVideoPacketLossRate)
            }
        }
        // A counter above LIMIT keeps its remainder, and any other value drops to 0: 7 becomes 2,
        // 5 becomes 0, and 10 also becomes 0 because 10 % 5 is 0.
        sampleCount = if (sampleCount > LIMIT) (sampleCount % LIMIT) else 0
        reportCount = if (reportCount > LIMIT) (reportCount % LIMIT) else 0
        sampleIndex = if (sampleIndex > LIMIT) (sampleIndex % LIMIT) else 0
        // Shifting must come after serialization; done first, it would make the report show the
        // next window and lose the current one.
        shiftSlots(totalDuration)
        shiftSlots(txBytes)
        shiftSlots(rxBytes)
        shiftSlots(txAudioBytes)
        shiftSlots(txVideoBytes)
        shiftSlots(rxAudioBytes)
        shiftSlots(rxVideoBytes)
        shiftSlots(txKBitRate)
        shiftSlots(rxKBitRate)
        shiftSlots(txAudioKBitRate)
        shiftSlots(rxAudioKBitRate)
        shiftSlots(txVideoKBitRate)
        shiftSlots(rxVideoKBitRate)
        shiftSlots(lastmileDelay)
        shiftSlots(txPacketLossRate)
        shiftSlots(rxPacketLossRate)
        shiftSlots(gatewayRtt)
        shiftSlots(sentBitrate)
        shiftSlots(sentFrameRate)
        shiftSlots(encoderOutputFrameRate)
        shiftSlots(rendererOutputFrameRate)
        shiftSlots(targetBitrate)
        shiftSlots(targetFrameRate)
        shiftSlots(qualityAdaptIndication)
        shiftSlots(encodedBitrate)
        shiftSlots(encodedFrameWidth)
        shiftSlots(encodedFrameHeight)
        shiftSlots(encodedFrameCount)
        shiftSlots(codecType)
        shiftSlots(txVideoPacketLossRate)
        shiftSlots(txQuality)
        shiftSlots(rxQuality)
        return json
    }

    /**
     * Returns the queued ids joined with ", " (for example "3, 8, 11") and empties the queue; with
     * nothing queued it returns an empty string and leaves the list alone.
     */
    @Synchronized
    fun flushIds(): String {
        if (pendingIds.isEmpty()) {
            return ""
        }
        val result = pendingIds.joinToString()
        pendingIds.clear()
        return result
    }
}
