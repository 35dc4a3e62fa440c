/*
 * Carries the stream url, headback flag, voice and music volumes, config and engine that the live
 * players read when start is called.
 */
package com.netease.play.player.push

import liveplayer.LiveDataSource

class PushDataSource : LiveDataSource {
    val url: String = ""
    private val headbackOn = false
    val voiceVolume = 0f
    val musicVolume = 0f
    val config: LiveStreamConfig?
        get() = null

    val cloudLive: ICloudMusicLive? = null
    fun isHeadbackOn(): Boolean {
        return headbackOn
    }
}
