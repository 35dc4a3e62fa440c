/*
 * Extends AgoraPlayer to send audio through the data source's live pusher. When the service is
 * created, it sets 44100 Hz mono frame formats and routes playback and recorded frames through the
 * live object. It then sets ear monitoring, head-back and push volume. Music volume, sound effects
 * and sound playback go to the live object, and start and stop move its event listener between
 * data sources.
 */
package com.netease.play.player.agora

import com.netease.play.player.push.ICloudMusicLive
import io.agora.rtc.IAudioFrameObserver
import io.agora.rtc.RtcEngine
import app.audio2.AudioEffectApplier
import app.audio2.EffectSource
import playerbase.CoroutineScopes

open class CloudLiveAgoraBridgePlayer : AgoraPlayer() {

    protected var audioEffectHelper: AudioEffectApplier? = null

    /**
     * The setter forwards only on change, so the initial 1f is not pushed until a different value
     * is assigned.
     */
    var musicVolume: Float = 1f
        set(value) {
            if (field != value) {
                field = value
                dataSource?.live?.setMusicVolume(value)
            }
        }

    override fun onServiceCreate(service: RtcEngine?) {
        dataSource?.live?.setMusicMode(1)
        dataSource?.live?.setMusicOutInfo(44100, 1)
        // 882 samples per call at 44100 Hz gives 20 ms frames.
        micService?.setRecordingAudioFrameParameters(44100, 1, 2, 882)
        micService?.setPlaybackAudioFrameParameters(44100, 1, 2, 882)
        micService?.setAudioFrameObserver(object : IAudioFrameObserver {
            override fun onPlaybackFrame(
                samples: ByteArray,
                numOfSamples: Int,
                bytesPerSample: Int,
                channels: Int,
                samplesPerSec: Int,
            ): Boolean {
                // The whole buffer length is passed rather than numOfSamples, and returning true
                // keeps the frame.
                dataSource?.live?.getMusicPlaybackData(samples, samples.size, 0L)
                return true
            }

            override fun onRecordFrame(
                samples: ByteArray,
                numOfSamples: Int,
                bytesPerSample: Int,
                channels: Int,
                samplesPerSec: Int,
            ): Boolean {
                // Mic data is handed to the live object first, then music record data is fetched
                // into the same buffer.
                dataSource?.live?.setExternalMicData(samples, samples.size, channels, samplesPerSec)
                dataSource?.live?.getMusicRecordData(samples, samples.size, 0L)
                return true
            }
        })
        micService?.adjustEarMonitoringVolume(100)
        setHeadBack(dataSource?.enabled ?: false)
        // Volume 1.0, or a missing source volume, maps to 200; volume 0.5 maps to 100.
        setVolume(((dataSource?.volume ?: 1f) * 200).toInt())
    }

    override fun release(force: Boolean) {
        super.release(force)
        // Only a non-forced release destroys the live object.
        if (!force)
            dataSource?.live?.destroy()
    }

    fun setSoundEffect(param: EffectSource) {
        // The applier is created once and then reused. A path takes priority over json, and when
        // both are empty nothing is loaded.
        if (audioEffectHelper == null)
            audioEffectHelper = AudioEffectApplier(CoroutineScopes.scopeOf(this))
        if (!param.path.isNullOrEmpty())
            audioEffectHelper?.loadBinary(param.path, dataSource?.live)
        else if (!param.json.isNullOrEmpty())
            audioEffectHelper?.loadJson(param.json, dataSource?.live)
    }

    fun startSoundPlay(url: String?) {
        // A null url is ignored; otherwise the sound is added with 0 and playback starts.
        if (url == null)
            return
        dataSource?.live?.addSoundEffect(url, 0)
        dataSource?.live?.startSoundPlay()
    }

    override fun stop() {
        super.stop()
        dataSource?.live?.unsetEventNotifyListener(dataSource?.pushSettings)
    }

    override fun start(ds: AgoraDataSource) {
        // The listener is removed from the old source before super.start replaces dataSource and
        // added to the current one afterwards. When start does nothing, the same source is unset
        // and set again.
        dataSource?.live?.unsetEventNotifyListener(dataSource?.pushSettings)
        super.start(ds)
        dataSource?.live?.setOnEventNotifyListener(dataSource?.pushSettings)
    }
}
