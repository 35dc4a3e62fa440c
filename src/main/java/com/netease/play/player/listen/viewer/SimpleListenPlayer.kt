/*
 * Single-instance variant of the listen player with no preloading: preload and unpreload do
 * nothing, and every new url resets and re-prepares the one VideoPlayManager. Callbacks fan out
 * through real, and duration and currentPosition read straight from that instance.
 */
package com.netease.play.player.listen.viewer

import com.netease.play.player.LivePlayer
import listen.PlayerCallback
import listen.PlayerCallbackAdapter
import listen.SimpleListenDataSource
import video.player.VideoPlayManager

class SimpleListenPlayer : LivePlayer<SimpleListenDataSource, PlayerCallback>() {

    companion object {
        const val DURATION = "DURATION"
        const val CURRENT_POSITION = "CURRENT_POSITION"
        const val PLAYING = "PLAYING"
    }

    private var current: VideoPlayManager = VideoPlayManager()
    private val real: SimpleListenCallbackHandler = SimpleListenCallbackHandler()

    private class SimpleListenCallbackHandler : PlayerCallbackAdapter()

    init {
        current.initPlayer()
        current.seekTo(1)
        current.getCurrentPosition()
    }

    /**
     * Looping is turned on and real is attached before prepare is called.
     */
    protected fun doStart(ds: SimpleListenDataSource){
        if (!ds.headerName.isNullOrEmpty()) {
            current.setRequestHeader(ds.headerName, ds.headerValue)
        }
        current.setDataPath(ds.url)
        current.setLooping(true)
        current.setCallback(real)
        current.prepare()
    }

    override fun preload(ds: SimpleListenDataSource) {

    }

    override fun unpreload(ds: SimpleListenDataSource) {
    }

    override fun start(ds: SimpleListenDataSource) {
        if (ds.url.isEmpty()) return
        // A same-url call is skipped only when current is playing and no request header is given.
        // Any header, or a player that is not playing, restarts it.
        if (dataSource?.url == ds.url) {
            if (current.isPlaying() && (ds.headerName.isNullOrEmpty()))
                return
        }
        // The reset happens only when a previous url exists, so the first start skips it.
        if (!dataSource?.url.isNullOrEmpty()){
            current.reset()
        }
        super.start(ds)
        doStart(ds)
    }

    override fun addCallback(callback: PlayerCallback) {
        real.add(callback)
    }

    override fun removeCallback(callback: PlayerCallback) {
        real.remove(callback)
    }

    val duration: Int
        get(){
            return current.getDuration()
        }

    val currentPosition: Int
        get() {
            return current.getCurrentPosition()
        }

    fun isPlaying(): Boolean {
        return current.isPlaying()
    }

    override fun stop() {
        current.stop()
    }

    override fun release(force: Boolean) {
        current.setCallback(null)
        current.destroy()
        current.onCallbackDetached()
    }

    fun setGslbIPV6Domain(ipv6: Boolean) {
        current.setStereoEnabled(ipv6)
    }
}
