/*
 * Abstract live data source holding the url and the engine, channel, bitrate, volume and latency
 * settings that an Agora-backed player reads, plus slots for a callback adapter, a push listener
 * and a live handle. Subclasses supply observeStatus, which reports status as LiveData within the
 * given coroutine scope.
 */
package com.netease.play.player.agora

import androidx.lifecycle.LiveData
import app.paging.PageResult2
import com.netease.play.player.push.ICloudMusicLive
import com.netease.play.player.push.PushListener
import kotlinx.coroutines.CoroutineScope
import mic.rtc.ChannelType
import mic.rtc.EngineType
import liveplayer.LiveDataSource

abstract class AgoraDataSource : LiveDataSource {

    /**
     * Reading url, config or channel before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var url: String
        protected set

    open val mediaUrl: String
        get() = url

    lateinit var config: EngineType
        private set

    var ready = false
        private set

    var uid: Long = 0L
        private set

    lateinit var channel: ChannelType
        private set

    var bitrate: Int = 0
        private set

    var streamUrl: String? = null
        private set

    var volume = 0f
        private set
    var enabled = false
        private set

    var lowLatency = false
        private set

    var callbackAdapter: AgoraCallbackAdapter? = null

    var pushSettings: PushListener? = null

    var live: ICloudMusicLive? = null

    var startTime: Long = 0L

    abstract fun observeStatus(scope: CoroutineScope): LiveData<PageResult2<AgoraDataSource, String>>

}
