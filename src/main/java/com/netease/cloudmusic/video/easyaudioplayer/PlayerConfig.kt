package com.netease.cloudmusic.video.easyaudioplayer

class PlayerConfig private constructor() {

    /* 是否自动播放 */
    var autoPlay = true
        private set

    /* 是否循环播放 */
    var looping = true

    /* 是否静音 */
    var muted = true

    /**
     * Read-only from outside; only PlayerConfig itself can change it.
     */
    var showControls = true
        private set

    var fullscreen = false

    /* 是否已经准备好 */
    var prepared = false
        private set

    /* 播放、暂停状态 */
    var paused = false
        private set

    var callback: PlaybackCallback? = null

    /** Tells the callback that playback on mobile data was held back and the user alerted. */
    fun onShowMobileNetAlert() {
        callback?.onShowMobileNetAlert()
    }

    companion object {
        /**
         * The constructor is private, so every config starts from the defaults above.
         */
        fun createConfig(): PlayerConfig {
            return PlayerConfig()
        }
    }


    interface PlaybackCallback {
        fun onShowMobileNetAlert()
    }
}
