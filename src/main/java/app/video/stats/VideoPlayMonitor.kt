/*
 * Gathers one video playback's metadata and timings through setters and bindSource, then reports
 * them to the Monitor service as prepare-time, first-frame and play-end events. Each report first
 * rejects a negative timing and a missing scene, then hands the send to ThreadUtils.execute. The
 * send builds the shared parameter map from the fields as they are at that moment. All four
 * sampled event names share one rate held in the companion, and play time builds up from the last
 * resume timestamp.
 */
package app.video.stats

import app.ServiceFacade
import app.ThreadUtils
import com.netease.cloudmusic.monitor.Monitor
import logging.Logger2
import sampling.RateSampler2
import video.cache.MediaSourceInfo

class VideoPlayMonitor {

    private var videoId: String? = null
    private var videoScene: String? = null
    private var videoType: String? = null
    private var videoUrl: String? = null
    private var videoSize: Int = 0
    private var videoDuration: Int = 0
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var videoRotation: Int = 0

    /**
     * These timings are stored as given by the caller, and a negative value blocks the matching
     * report.
     */
    private var videoFirstFrameTime: Int = 0
    private var videoPrepareTime: Int = 0

    /**
     * This value is sent as videoEndTime in the play-end event.
     */
    private var videoErrorTime: Int = 0
    /**
     * Running play-time total in milliseconds; only accumulatePlayTime adds to it, and it is never
     * reported.
     */
    private var videoSumTime: Long = 0
    private var videoErrorCode: Int = 0
    private var startTime: Long = 0
    private var videoResumeTime: Long = 0
    private var segments: MutableList<Triple<Long, Long, Int>> = mutableListOf()

    /**
     * Upper bound in milliseconds for one accumulated interval; a larger gap is dropped rather
     * than added.
     */
    private val maxDuration: Int = 100000000
    private val bizType: Int = 1
    private var seekPoints: MutableList<Int> = mutableListOf()

    companion object {
        // The default samples one percent of events until setMonitorSampleRate changes it.
        private var monitorSampleRate: Double = 0.01

        fun getMonitorSampleRate(): Double {
            return monitorSampleRate
        }

        // Registers again so that the new rate takes effect for all four event names.
        fun setMonitorSampleRate(rate: Double) {
            monitorSampleRate = rate
            register()
        }

        // One sampler instance is shared by all four event names, so they always sample at the
        // same rate.
        fun register() {
            val sampler = RateSampler2()
            sampler.setSampleRate(monitorSampleRate)
            ServiceFacade.getService(Monitor::class.java)?.setSampler("video_first_frame_time", sampler)
            ServiceFacade.getService(Monitor::class.java)?.setSampler("video_prepare_time", sampler)
            ServiceFacade.getService(Monitor::class.java)?.setSampler("video_play_end", sampler)
            ServiceFacade.getService(Monitor::class.java)?.setSampler("video_lag", sampler)
        }

        // Play-end adds the end time and the error code to the common parameters.
        private fun sendPlayEnd(monitor: VideoPlayMonitor) {
            ServiceFacade.getService(Monitor::class.java)?.run {
                val params = monitor.buildParams().also {
                    it["videoEndTime"] = monitor.videoErrorTime
                    it["videoErrorCode"] = monitor.videoErrorCode
                }
                log("video_play_end", monitor.bizType, params)
            }
        }

        private fun sendFirstFrame(monitor: VideoPlayMonitor) {
            ServiceFacade.getService(Monitor::class.java)?.run {
                val params = monitor.buildParams().also {
                    it["videoFirstFrameTime"] = monitor.videoFirstFrameTime
                }
                log("video_first_frame_time", monitor.bizType, params)
            }
        }

        private fun sendPrepareTime(monitor: VideoPlayMonitor) {
            ServiceFacade.getService(Monitor::class.java)?.run {
                val params = monitor.buildParams().also {
                    it["videoPrepareTime"] = monitor.videoPrepareTime
                }
                log("video_prepare_time", monitor.bizType, params)
            }
        }

    }

    /**
     * Null strings become empty because the map values are non-null; rotation, seek points and
     * summed time are not included.
     */
    private fun buildParams(): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().also {
            it["videoId"] = videoId.orEmpty()
            it["videoScene"] = videoScene.orEmpty()
            it["videoType"] = videoType.orEmpty()
            it["videoUrl"] = videoUrl.orEmpty()
            it["videoSize"] = videoSize
            it["videoDuration"] = videoDuration
            it["videoWidth"] = videoWidth
            it["videoHeight"] = videoHeight
        }
    }

    /**
     * Should come from System.currentTimeMillis, because accumulatePlayTime subtracts it from that
     * clock.
     */
    fun onResume(time: Long) {
        videoResumeTime = time
        Logger2.log("$this  videoResumeTime: $time")
    }

    fun setStartTime(time: Long) {
        startTime = time
    }

    fun setUrl(url: String?) {
        videoUrl = url
    }

    fun setWidth(width: Int) {
        videoWidth = width
    }

    /**
     * Only the scene is checked, and bindSource fills it from getSourceName.
     */
    fun isParamValid(): Boolean {
        if (videoScene.isNullOrEmpty()) {
            Logger2.log("checkParamValid false")
            return false
        }
        return true
    }

    fun getSeekPoints(): List<Int> {
        return seekPoints
    }

    fun getSegments(): List<Triple<Long, Long, Int>> {
        return segments
    }

    fun getStartTime(): Long {
        return startTime
    }
    /**
     * Defaults to "playend" and only appears in the logPlayEnd output; no event sends it.
     */
    private var endReason: String = "playend"


    fun logPlayEnd() {
        Logger2.log("monitorBIPlayEnd, time: $videoErrorTime, errorCode: $videoErrorCode, end: $endReason, commonBIInfo: ${null}")
        Logger2.log("monitorBIPlayEnd, playBIInfo is null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
    }

    fun reportPlayEnd() {
        if (videoErrorTime < 0) {
            Logger2.log("invalid time, videoErrorTime: $videoErrorTime")
            return
        }
        if (!isParamValid()) {
            return
        }
        // The event reads the fields when the queued task runs, not when this method is called.
        ThreadUtils.execute {
            sendPlayEnd(this)
        }
    }

    fun reportFirstFrame() {
        if (videoFirstFrameTime < 0) {
            Logger2.log("invalid time, videoFirstFrameTime: $videoFirstFrameTime")
            return
        }

        if (!isParamValid()) {
            return
        }

        ThreadUtils.execute {
            sendFirstFrame(this)
        }
    }

    fun reportPrepareTime() {
        if (videoPrepareTime < 0) {
            Logger2.log("invalid time, videoPrepareTime: $videoPrepareTime")
            return
        }
        if (!isParamValid()) {
            return
        }

        ThreadUtils.execute {
            sendPrepareTime(this)
        }
    }

    /**
     * If resumed at 1000 and called at 6000, 5000 is added. If onResume was never called, the gap
     * from 0 exceeds maxDuration and nothing is added.
     */
    fun accumulatePlayTime() {
        val currentTime = System.currentTimeMillis()
        val diff = currentTime - videoResumeTime
        if (diff <= maxDuration) {
            videoSumTime += diff
            Logger2.log("$this  videoSumTime videoResumeTime: $videoResumeTime, currentTime: ${System.currentTimeMillis()}")
            Logger2.log("$this  videoSumTime total: $videoSumTime")
        }
    }

    /**
     * videoType is taken from the auth key, and the size is narrowed with toInt.
     */
    fun bindSource(source: MediaSourceInfo) {
        videoId = source.getSourceId()
        videoScene = source.getSourceName()
        videoType = source.getAuthKey()
        videoUrl = source.getUrl()
        videoSize = source.getSize().toInt()
        source.getCacheItem()
    }


    fun setRotation(rotation: Int) {
        videoRotation = rotation
    }

    fun setDuration(duration: Int) {
        videoDuration = duration
    }

    /**
     * Reported as videoEndTime, and a negative value suppresses reportPlayEnd.
     */
    fun setErrorTime(time: Int) {
        videoErrorTime = time
    }

    fun setEndReason(reason: String) {
        endReason = reason
    }

    fun setErrorCode(errorCode: Int) {
        videoErrorCode = errorCode
    }

    fun setFirstFrameTime(time: Int) {
        videoFirstFrameTime = time
    }

    fun setHeight(height: Int) {
        videoHeight = height
    }

    fun setPrepareTime(time: Int) {
        videoPrepareTime = time
    }

}
