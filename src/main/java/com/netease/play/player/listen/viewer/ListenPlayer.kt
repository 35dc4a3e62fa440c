/*
 * Plays a listen stream through two VideoPlayManager instances: current plays, while preload
 * prepares the next url ahead of time. When start asks for a url that preload already holds, the
 * two swap instead of preparing again. Otherwise preload is cleared and current prepares the url
 * itself. Registered PlayerCallback objects live in real, which is attached to the current
 * instance. While the warning flag is set, output stays at 0, and the stored volume is applied
 * when it clears.
 */
package com.netease.play.player.listen.viewer

import android.os.RemoteException
import com.netease.play.player.LivePlayer
import com.netease.play.player.listen.viewer.meta.PlayerReuseMeta
import listen.ListenDataSource
import listen.PlayerCallback
import listen.PlayerCallbackAdapter
import video.player.VideoPlayManager

class ListenPlayer : LivePlayer<ListenDataSource, PlayerCallback>() {

    companion object {
        const val PLAYER_ID = "PLAYER_ID"
        const val CURRENT_IP = "CURRENT_IP"
        const val VOLUME = "VOLUME"
        const val CURRENT_VOLUME = "CURRENT_VOLUME"
        const val REUSE_PLAYER = "REUSE_PLAYER"
        const val NETWORK = "NETWORK"
        const val WARNING = "WARNING"
        const val PLAYING = "PLAYING"
    }

    private var current: VideoPlayManager = VideoPlayManager()

    private var preload: VideoPlayManager = VideoPlayManager()

    private val real: ListenCallbackHandler = ListenCallbackHandler()

    init {
        current.initPlayer()
        preload.initPlayer()
        current.seekTo(1)
        preload.seekTo(1)
    }

    private class ListenCallbackHandler : PlayerCallbackAdapter()

    /**
     * The extra header is set only when both its name and value are non-empty, while the request
     * header needs only a name.
     */
    protected fun beforeStart(player: VideoPlayManager, ds: ListenDataSource) {
        if (!ds.headerName.isNullOrEmpty()) {
            player.setRequestHeader(ds.headerName, ds.headerValue)
        }
        if (ds.extraName.isNotEmpty() && ds.extraValue.isNotEmpty()) {
            player.setExtraHeader(ds.extraName, ds.extraValue)
        }
        player.setLooping(true)
        player.setStartFadeIn(false)
        player.setMute(true)
    }

    protected fun doStart(ds: ListenDataSource) {
        current.stop()
        if (preload.isPreloadingUrl(ds.url)) {
            // The preloaded player already holds this url: swap it in as the current one
            current.setCallback(null)
            preload.setCallback(real)
            val temp = current
            current = preload
            preload = temp
            current.flushPreloadCallbacks()
            current.setPreloading(false)
            beforeStart(current, ds)
            current.start()
        } else {
            // A preload of any other url is discarded here, so only a matching preload survives a
            // start.
            preload.resetPreload()
            preload.setPreloading(false)
            preload.reset()
            beforeStart(current, ds)
            current.setCallback(real)
            current.setDataPath(ds.url)
            current.prepare()
        }
        if (warning) {
            current.setVolume(0f, 0f)
        } else {
            current.setVolume(volume, volume)
        }
    }

    var warning = false
        set(value) {
            // Only a change has an effect: true forces 0 on both channels, and false restores the
            // stored volume.
            if (field != value) {
                field = value
                if (value) {
                    current.setVolume(0f, 0f)
                } else {
                    current.setVolume(volume, volume)
                }
            }
        }

    var reuse: Boolean = false
        @Throws(RemoteException::class)
        set(value) {
            field = value
            current.computeBufferLevel(value)
        }

    var volume = 1f
        set(value) {
            // The value is always stored but applied only when warning is off. For example, volume
            // 0.5 set during a warning keeps output at 0 until warning becomes false, which then
            // applies 0.5.
            if (field != value) {
                field = value
                if (!warning) {
                    current.setVolume(value, value)
                }
            }
        }

    override fun preload(ds: ListenDataSource) {
        // A repeat request for the url already loading is a no-op; the preload runs without
        // looping until beforeStart runs on swap.
        if (preload.isPreloadingUrl(ds.url)) return
        preload.stop()
        preload.setDataPath(ds.url)
        preload.setLooping(false)
        preload.setPreloading(true)
        preload.prepare()
    }

    override fun unpreload(ds: ListenDataSource) {
        preload.resetPreload()
        preload.setPreloading(false)
        preload.reset()
    }

    override fun start(ds: ListenDataSource) {
        val playerInfo = ds.reuseMeta
        // reuseMeta is consumed once: it is cleared before use, so a later start with the same
        // data source takes the normal path.
        if (playerInfo != null) {
            ds.reuseMeta = null
            setPlayerId(playerInfo)
            // A reuse skips the url checks below. current is restarted only if it has stopped, and
            // real is re-attached either way.
            if (playerInfo.reuse) {
                if (current.isStopped()) {
                    doStart(ds)
                }
                current.setCallback(real)
                super.start(ds)
                return
            }
        }
        if (ds.url.isEmpty()) return
        if (dataSource?.url == ds.url) {
            // For the same url, nothing happens if current is playing or seekable and the header
            // is absent or unchanged.
            if ((current.isPlaying() || current.isSeekable()) &&
                (ds.headerName.isNullOrEmpty() || ds.headerName == dataSource?.headerName)
            ) return
        }
        if (!dataSource?.url.isNullOrEmpty()) {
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

    fun networkChanged(change: Boolean) {
        current.restoreVolume()
    }

    fun getCurrentIp(): String {
        return current.codecName
    }

    val currentVolume: Float
        get() {
            val db = current.getCurrentVolumeDB()
            return db / 96.0f
        }

    val playerId: Int
        @Throws(RemoteException::class)
        get() {
            return current.computeBufferLevel(true)
        }

    fun setPlayerId(playerInfo: PlayerReuseMeta) {
        // A playerId of 0 leaves reuse as it was; otherwise reuse becomes the result of
        // switchPlayer.
        if (playerInfo.playerId == 0) return
        playerInfo.reuse = current.switchPlayer(playerInfo.playerId)
    }

    fun isPlaying(): Boolean{
        return current.isPlaying()
    }

    override fun stop() {
        current.stop()
    }

    override fun release(force: Boolean) {
        current.setCallback(null)
        preload.setCallback(null)
        current.destroy()
        preload.destroy()
        current.onCallbackDetached()
        preload.onCallbackDetached()
    }


    fun setGslbIPV6Domain(ipv6: Boolean) {
        current.setStereoEnabled(ipv6)
        preload.setStereoEnabled(ipv6)
    }
}
