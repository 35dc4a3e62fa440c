/*
 * Receives a time measurement result, whose parameter type rules out null.
 */
package callback3

import com.netease.cloudmusic.live.api.preload.meta.TimeMeasureResult

interface TimeMeasureCallback {
    fun onTimeMeasured(result: TimeMeasureResult)
}
