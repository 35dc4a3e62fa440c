/*
 * Drives video playback through two VideoPlayManager instances: current plays, and preload
 * prepares an upcoming URL. start() either swaps a preloaded manager into current or resets and
 * prepares current from scratch, then reapplies volume and the surface. The surface lives in
 * surfaceInfo and realSurface and is re-attached to whichever manager is current after each swap.
 * Listeners go into a single CallbackRelay, which is set only on the active manager.
 */
package com.netease.play.player.video

import android.graphics.SurfaceTexture
import android.os.RemoteException
import android.view.Surface
import com.netease.play.player.LivePlayer
import com.netease.play.player.listen.viewer.meta.PlayerReuseMeta
import callback.ABTestNames
import callback.MultiCallback
import video.player.VideoPlayManager

open class VideoPlayer : LivePlayer<DataSource2, ABTestNames>() {

    /**
     * doStart swaps this field with preload, so code must always go through the field rather than
     * keep a reference to either manager.
     */
    private var current: VideoPlayManager = VideoPlayManager()

    private var preload: VideoPlayManager = VideoPlayManager()

    var reuse: Boolean = false
        @Throws(RemoteException::class)
        set(value) {
            field = value
            // Each assignment, even of an unchanged value, is passed to
            // current.computeBufferLevel, which is declared to throw RemoteException.
            current.computeBufferLevel(field)
        }

    var surface: SurfaceTexture? = null
        set(value) {
            if (value != null) {
                surfaceInfo = SurfaceInfo(Surface(value), value.hashCode())
            } else {
                surfaceInfo = null
            }
            field = value
        }

    private var realSurface: SurfaceInfo? = null

    var surfaceInfo: SurfaceInfo? = null
        set(value) {
            field = if (value != null) {
                // Before any data source exists the surface is only stored; beforeStart attaches
                // it once playback starts.
                if (dataSource != null) {
                    preload.releaseDecoder()
                    current.attachSurface(value.surface, value.hashCode)
                }
                value
            } else {
                preload.releaseDecoder()
                current.releaseDecoder()
                null
            }
            // realSurface always mirrors surfaceInfo; beforeStart and reBindSurface read it.
            realSurface = field
        }

    var warning: Boolean = false
        set(value) {
            // Only real changes act: while warning is true current is forced to zero volume, and
            // clearing it restores the stored volume.
            if (field != value) {
                field = value
                if (value) {
                    current.setVolume(0f, 0f)
                } else {
                    current.setVolume(volume, volume)
                }
            }
        }

    var volume: Float = 1.0f
        set(value) {
            if (field != value) {
                // The new value is stored even while warning mutes output, so it takes effect once
                // warning clears.
                field = value
                if (!warning) {
                    current.setVolume(value, value)
                }
            }
        }

    private val real = CallbackRelay()

    init {
        current.initPlayer()
        preload.initPlayer()

        current.seekTo(1)
        preload.seekTo(1)
    }

    /**
     * Headers are set only when their strings are non-empty: the request header needs backupUrl,
     * and the extra header needs both domain and ipAddress. It then sets looping and mute and
     * attaches the stored surface before the caller starts or prepares.
     */
    private fun beforeStart(player: VideoPlayManager, ds: DataSource2) {
        if (!ds.backupUrl.isNullOrEmpty()) {
            player.setRequestHeader(ds.backupUrl, ds.fallbackUrl)
        }

        if (ds.domain.isNotEmpty() && ds.ipAddress.isNotEmpty()) {
            player.setExtraHeader(ds.domain, ds.ipAddress)
        }

        player.setLooping(true)
        player.setMute(true)

        if (realSurface != null) {
            player.attachSurface(realSurface!!.surface, realSurface!!.hashCode)
        }
    }

    private fun doStart(ds: DataSource2) {
        current.stop()
        // Hit case: preload is already preparing this URL, so it is promoted instead of preparing
        // again.
        if (preload.isPreloadingUrl(ds.url)) {
            // The relay is moved to preload before the swap, so only the new current reports to
            // listeners.
            current.setCallback(null)
            preload.setCallback(real)

            if (!ds.extraUrl.isNullOrEmpty()) {
                preload.setDataSource(ds.extraUrl)
            }

            // the preloaded player becomes the current one
            val temp = current
            current = preload
            preload = temp
            current.run {
                flushPreloadCallbacks()
                setPreloading(false)
            }
            // After the swap preload holds the old current, whose decoder is released.
            preload.releaseDecoder()
            beforeStart(current, ds)
            current.start()
        } else {
            // Miss case: preload state is cleared, and current is configured and prepared directly
            // from ds.url.
            preload.releaseDecoder()
            preload.resetPreload()
            preload.setPreloading(false)
            preload.reset()
            beforeStart(current, ds)
            current.setCallback(real)

            if (ds.type == 1) {
                current.setPropertyInt(ds.url, 32)
            }

            if (!ds.extraUrl.isNullOrEmpty()) {
                current.setDataSource(ds.extraUrl)
            }
            current.setDataPath(ds.url)
            current.prepare()
        }
        // Volume is reapplied here because current may now be a different manager than the one the
        // setters last touched.
        if (warning) {
            current.setVolume(0f, 0f)
        } else {
            current.setVolume(volume, volume)
        }
        // The comparison uses the hashCode tag only; assigning goes through the setter, which
        // attaches the surface to current.
        if (ds.surfaceInfo != null && ds.surfaceInfo != this.surfaceInfo) {
            surfaceInfo = ds.surfaceInfo
        }
    }


    /**
     * Used on the reuse path when current is still running: it adopts the source's surface if its
     * tag differs, then re-attaches realSurface to current.
     */
    private fun reBindSurface(ds: DataSource2) {
        if (ds.surfaceInfo != null && ds.surfaceInfo != surfaceInfo) {
            surfaceInfo = ds.surfaceInfo
        }

        realSurface?.apply {
            preload.releaseDecoder()
            current.attachSurface(surface, hashCode)
        }
    }

    fun getCurrentIp(): String {
        return current.codecName
    }

    fun isPlaying(): Boolean {
        return current.isPlaying
    }

    fun getCurrentVolume(): Float {
        // For example, a currentVolumeDB of 48 gives 0.5.
        return current.currentVolumeDB / 96f
    }

    @Throws(RemoteException::class)
    fun getPlayerId(): Int {
        return current.computeBufferLevel(true)
    }

    fun networkChanged(change: Boolean) {
        current.restoreVolume()
    }

    override fun release(force: Boolean) {
        current.setCallback(null)
        preload.setCallback(null)
        current.destroy()
        preload.destroy()
        preload.releaseDecoder()
        current.releaseDecoder()
        current.onCallbackDetached()
        preload.onCallbackDetached()
    }

    fun setGslbDomain(domain: String) {
        current.setDataSource(domain)
    }

    fun setGslbIPV6Domain(domain: Boolean) {
        current.setStereoEnabled(domain)
        preload.setStereoEnabled(domain)
    }

    fun setNextGslbUrls(any: Any) {
        current.clearCache()
    }

    fun setPlayerId(playerInfo: PlayerReuseMeta) {
        // A playerId of 0 skips the switch and leaves reuse untouched; otherwise reuse records the
        // result of switchPlayer.
        if (playerInfo.playerId == 0) {
            return
        }
        playerInfo.reuse = current.switchPlayer(playerInfo.playerId)
    }

    override fun stop() {
        current.stop()
    }

    override fun addCallback(callback: ABTestNames) {
        real.add(callback)
    }

    override fun preload(ds: DataSource2) {
        // A repeated preload of the same URL is ignored. Otherwise preload is prepared without
        // looping and marked as preloading, which lets a later start with that URL swap it in.
        if (preload.isPreloadingUrl(ds.url)) {
            return
        }
        preload.stop()
        preload.setDataPath(ds.url)
        preload.setLooping(false)
        preload.setPreloading(true)
        preload.prepare()
    }

    override fun removeCallback(callback: ABTestNames) {
        real.remove(callback)
    }

    override fun start(ds: DataSource2) {
        ds.createSurfaceInfo()
        if (ds.meta != null) {
            setPlayerId(ds.meta!!)
            // a reused player only needs its surface and callbacks restored
            if (ds.meta?.reuse == true) {
                // If current is stopped it is fully restarted; otherwise only the surface is
                // re-bound. In both branches listeners get the video size and a first-frame event.
                if (current.isStopped) {
                    doStart(ds)
                    real.setVideoSize(current.videoWidth, current.videoHeight)
                    real.onFirstFrame()
                } else {
                    reBindSurface(ds)
                    real.notifyVideoSize(current.videoWidth, current.videoHeight)
                    real.setVideoSize(current.videoWidth, current.videoHeight)
                    real.onFirstFrame()
                }
                current.setCallback(real)
                super.start(ds)
                return
            }
        }

        // An empty URL is ignored unless the reuse path above already handled the source.
        if (ds.url.isEmpty()) {
            return
        }

        // same source already playing: only the surface may need updating
        if (dataSource?.url == ds.url && (current.isPlaying || current.isSeekable)) {
            // The running source is kept when the new backupUrl is empty or unchanged and the type
            // is 1 or matches. For example, playing URL A with type 2, a new source with URL A,
            // type 2 and no backup only updates the surface.
            if ((ds.backupUrl.isNullOrEmpty() || ds.backupUrl == dataSource?.backupUrl) && (ds.type == 1 || (dataSource?.type == ds.type))) {
                if (ds.surfaceInfo != null && ds.surfaceInfo != surfaceInfo) {
                    surfaceInfo = ds.surfaceInfo
                }
                return
            }
        }

        // current is reset only when a previous non-empty URL was set.
        if (!dataSource?.url.isNullOrEmpty()) {
            current.reset()
        }

        super.start(ds)
        doStart(ds)
    }

    override fun unpreload(ds: DataSource2) {
        // The argument is not consulted: any pending preload is cleared.
        preload.resetPreload()
        preload.setPreloading(false)
        preload.reset()
    }

    companion object {
        @Deprecated("use SURFACE_INFO")
        const val SURFACE = "SURFACE"

        const val SURFACE_INFO = "SURFACE_INFO"
    }

    /**
     * Collects the listeners passed to addCallback; it is set on the active manager only and
     * cleared from both in release.
     */
    class CallbackRelay internal constructor(): MultiCallback()
}
