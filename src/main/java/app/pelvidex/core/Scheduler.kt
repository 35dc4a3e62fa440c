/*
 * Contract for queueing decode results and driving the display loop.
 */
package app.pelvidex.core

import com.netease.cloudmusic.pelvidex.DecodeResult

interface Scheduler<T : Any> {
    fun stop()
    fun resume()
    fun enqueue(data: DecodeResult<T>)
    fun isReady(): Boolean
    fun release()
}
