/*
 * Receives the outcome of a preload, which may arrive as null.
 */
package callback3

import com.netease.cloudmusic.live.api.preload.meta.PreloadResult

interface PreloadCallback {
    fun onPreloadResult(result: PreloadResult?)
}
