/*
 * Collects TimeMeasure entries for one preload by key. When baseTime is not given, it comes from
 * the same elapsed-realtime clock.
 */
package com.netease.cloudmusic.live.api.preload.meta

import android.os.SystemClock
import com.netease.cloudmusic.INoProguard

class TimeMeasureResult(
    val preloadId: String,
    val baseTime: Long = SystemClock.elapsedRealtime(),
    val times: MutableMap<String, TimeMeasure> = mutableMapOf()
): INoProguard {
    var path: String = ""

    /**
     * Returns the stored entry, or else creates one whose uuid is the key itself and stores it.
     */
    fun getOrPut(key: String): TimeMeasure {
        return times[key]?: run {
            TimeMeasure(key).also {
                times[key] = it
            }
        }
    }
}
