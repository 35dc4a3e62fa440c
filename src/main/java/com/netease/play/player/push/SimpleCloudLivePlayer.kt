/*
 * Runs a push engine taken from a PushDataSource: start points it at the source's RTMP url and
 * streams, stop halts it while recording, and release detaches and destroys it. start routes
 * headback and both volumes through this class's own setters, so a volume reaches the engine only
 * when it differs from the stored value. Other members play sound effects, load effect presets
 * from a file or JSON, and turn beauty and face JSON settings into engine levels.
 */
package com.netease.play.player.push

import app.audio2.AudioEffectApplier
import app.audio2.EffectSource
import com.netease.cloudmusic.media.record.widget.MediaCameraView
import com.netease.play.player.LivePlayer
import liveplayer.BeautyFilterSettings
import playerbase.CoroutineScopes
import org.json.JSONException
import org.json.JSONObject

/**
 * 直播播放器
 */
class SimpleCloudLivePlayer : LivePlayer<PushDataSource, PushListener>() {

    private var cloudLive: ICloudMusicLive? = null

    private val realListener = CallbackList()

    private var audioEffectHelper: AudioEffectApplier? = null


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
        // Same url and same engine as before: streaming is restarted only if it is not recording,
        // without reapplying settings or calling super.start.
        if (currentDataSource?.url == ds.url && cloudLive == ds.cloudLive) {
            if (cloudLive?.isRecording != true) {
                cloudLive?.setMusicMode(0)
                cloudLive?.setRtmpUrlPath(ds.url, 1)
                cloudLive?.startLiveStreaming()
            }
            return
        }
        super.start(ds)
        // Detach from the outgoing engine before replacing it.
        cloudLive?.unsetEventNotifyListener(realListener)
        cloudLive = ds.cloudLive
        if (cloudLive != null) {
            // config is never set on the data source, so this always throws
            ds.config!!
        }
        headbackOn = ds.isHeadbackOn()
        // Because of the change check, a source volume equal to the stored value sends nothing to
        // the engine, even when the engine is new.
        musicVolume = ds.musicVolume
        voiceVolume = ds.voiceVolume
        cloudLive?.setRtmpUrlPath(ds.url, 1)
        cloudLive?.startLiveStreaming()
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

    /**
     * The getter reads the live engine value, not the stored field, so it returns 0 when there is
     * no engine. The setter still compares against the stored field.
     */
    var voiceVolume: Float = 1.0f
        get() = cloudLive?.voiceVolume ?: 0f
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
     * The engine's dB reading divided by 96, so 48 dB gives 0.5.
     */
    val currentVolume: Float get() = ((cloudLive?.currentVolumeDB ?: 0)) / 96f

    fun startSoundPlay(path: String?) {
        // A null path does nothing. Otherwise the file is added as a sound effect with 0 as the
        // second argument, and playback starts.
        if (path != null) {
            cloudLive?.addSoundEffect(path, 0)
            cloudLive?.startSoundPlay()
        }
    }

    fun setSoundEffect(param: EffectSource) {
        // Created on the first call and reused after that, scoped to this player through
        // CoroutineScopes.
        if (audioEffectHelper == null) {
            audioEffectHelper = AudioEffectApplier(CoroutineScopes.scopeOf(this))
        }
        when {
            !param.path.isNullOrEmpty() -> {
                audioEffectHelper!!.loadBinary(param.path!!, cloudLive)
            }
            !param.json.isNullOrEmpty() -> {
                audioEffectHelper!!.loadJson(param.json!!, cloudLive)
            }
        }
    }

    fun setVolume(vol: Int) {
        // Converts a percentage to a fraction, so 80 becomes 0.8. It writes to the engine directly
        // and leaves the voiceVolume field unchanged.
        cloudLive?.setVoiceVolume(vol.toFloat() / 100f)
    }

    var mFilterBeauty: BeautyFilterSettings? = null
        set(value) {
            // Only a new non-null value is applied. Assigning null leaves both the field and the
            // engine settings as they are.
            if (field != value) {
                if (value != null) {
                    field = value
                    // Filter level and filter type are sent only when present.
                    value.filterLevel?.let {
                        cloudLive?.setFilterLevel(it)
                    }
                    value.filterType?.let {
                        cloudLive?.setFilterType(it)
                    }
                    if (value.beautyParams?.isNullOrEmpty()?.not() == true) {
                        try {
                            // Each setting is an integer in thousandths, so white 500 becomes 0.5.
                            // Missing keys read as 0 through optInt.
                            value.beautyParams
                                ?.let { JSONObject(it) }
                                ?.also {
                                    //美白
                                    cloudLive?.setWhiteLevel(it.optInt("white") * 1f / 1000)
                                    //瘦脸
                                    cloudLive?.setShrinkFaceLevel(it.optInt("shrinkface") * 1f / 1000)
                                    cloudLive?.setSmoothLevel(it.optInt("smooth") * 1f / 1000)
                                    cloudLive?.setEnLargeEyeLevel(it.optInt("enlargeeye") * 1f / 1000)
                                }
                        } catch (e: JSONException) {
                            // Malformed JSON fails in the JSONObject constructor before any level
                            // is set, so the beauty block is skipped while the face settings below
                            // still run.
                            e.printStackTrace()
                        }

                    }
                    // Face keys use the same thousandths scale, and eyesangle feeds the bright-eye
                    // level.
                    if (value.faceParams?.isNullOrEmpty()?.not() == true) {
                        try {
                            value.faceParams
                                ?.let { JSONObject(it) }
                                ?.also {
                                    //美形 face
                                    cloudLive?.setThinFaceLevel(it.optInt("thinface") * 1f / 1000)
                                    //下巴
                                    cloudLive?.setFaceJawLevel(it.optInt("facejaw") * 1f / 1000)
                                    //鼻翼
                                    cloudLive?.setSmallNoseLevel(it.optInt("smallnose") * 1f / 1000)
                                    //嘴形 white teeth
                                    cloudLive?.setWhitenTeethLevel(it.optInt("whitenteeth") * 1f / 1000)
                                    //亮眼
                                    cloudLive?.setBrightEyeLevel(it.optInt("eyesangle") * 1f / 1000)
                                    //眼距
                                    cloudLive?.setEyesDistanceLevel(it.optInt("eyesdistance") * 1f / 1000)
                                }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    /**
     * Read from the current engine, null when there is none. The stored field is never returned.
     */
    var cameraView: MediaCameraView? = null
        get() = cloudLive?.cameraView
}
