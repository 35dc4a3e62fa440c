/*
 * Drives an ICloudMusicLive push engine for LivePlayer. start takes the engine and RTMP url from a
 * PushDataSource, configures the engine and begins streaming; stop halts it only while it is
 * recording; release detaches and destroys it. Callbacks added through addCallback are held in one
 * CallbackList, which serves as the engine's event listener. The property setters forward
 * headback, headphone and volume changes to the current engine, if there is one.
 */
package com.netease.play.player.push

import com.netease.play.player.LivePlayer
import app.util4.AppUtils

/**
 * 直播播放器
 */
open class AudioCloudLivePlayer : LivePlayer<PushDataSource, PushListener>() {

    companion object {
        const val HEAD_BACK = "HEAD_BACK"
        const val MUSIC_VOLUME = "MUSIC_VOLUME"
        const val VOICE_VOLUME = "VOICE_VOLUME"

    }

    protected var cloudLive: ICloudMusicLive? = null

    /**
     * A single listener object is handed to each engine and relays events to every PushListener
     * added here, so callbacks stay registered when the engine changes.
     */
    private val realListener = CallbackList()

    override fun preload(ds: PushDataSource) {
    }

    override fun unpreload(ds: PushDataSource) {
    }

    override fun release(force: Boolean) {
        super.release(force)
        cloudLive?.unsetEventNotifyListener(realListener)
        cloudLive?.destroy()
        cloudLive = null
    }

    override fun stop() {
        if (cloudLive?.isRecording == true) {
            cloudLive?.stopLiveStreaming()
        }
    }

    override fun addCallback(callback: PushListener) {
        realListener.addCallback(callback)
    }

    override fun removeCallback(callback: PushListener) {
        realListener.removeCallback(callback)
    }

    override fun start(ds: PushDataSource) {
        if (ds.url.isEmpty()) {
            return
        }
        val currentDataSource = dataSource
        // Same url and same engine as the current source: streaming is restarted only if it is not
        // already recording, and super.start and the full setup are skipped.
        if (currentDataSource?.url == ds.url && cloudLive == ds.cloudLive) {
            if (cloudLive?.isRecording != true) {
                cloudLive?.setMusicMode(0)
                cloudLive?.setRtmpUrlPath(ds.url, 1)
                cloudLive?.startLiveStreaming()
                return
            }
            return
        }

        super.start(ds)
        // The listener is detached from the outgoing engine before cloudLive is replaced.
        cloudLive?.unsetEventNotifyListener(realListener)
        cloudLive = ds.cloudLive
        if (cloudLive == null) {
            headbackOn = ds.isHeadbackOn()
            cloudLive?.startLiveStreaming()
            return
        }
        cloudLive?.setOnEventNotifyListener(realListener)
        cloudLive?.setLogOutput(if (AppUtils.isDebuggable()) 1 else 0)
        cloudLive?.setAudioLive(1)
        // 是否使用硬编码
        cloudLive?.setVideoCodecHW(false)
        //音乐混音模式
        cloudLive?.setMusicMode(0)
        // 15 fps, with a bitrate value of 1800 * 1024 = 1843200.
        cloudLive?.setVideoFpsBitrate(15, 1800 * 1024)
        cloudLive?.setRtmpUrlPath(ds.url, 1)
        cloudLive?.setMusicVolume(ds.musicVolume)
        cloudLive?.setVoiceVolume(ds.voiceVolume)
        headbackOn = ds.isHeadbackOn()
        cloudLive?.startLiveStreaming()
        // config is never set on the data source, so this always throws
        ds.config!!
    }

    var headbackOn: Boolean = false
        set(value) {
            field = value
            cloudLive?.setHeadBackOn(value.run { if (this) 1 else 0 })
        }
    var headphoneOn: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                cloudLive?.setHeadphoneOn(value.run { if (this) 1 else 0 })
            }
        }

    var voiceVolume: Float = 1.0f
        set(value) {
            if (field != value) {
                field = value
                cloudLive?.setVoiceVolume(value)
            }
        }
    var musicVolume: Float = 1.0f
        set(value) {
            if (field != value) {
                field = value
                cloudLive?.setMusicVolume(value)
            }
        }
    /**
     * Divides the engine's dB reading by 96, so 48 dB gives 0.5. With no engine the result is 0.
     */
    val currentVolume: Float get() = ((cloudLive?.currentVolumeDB ?: 0)) / 96f

}
