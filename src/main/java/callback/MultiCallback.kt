package callback

import listen.PlayerCallbackAdapter

/**
 * The relay VideoPlayer sets on its VideoPlayManager. When a reused player is already running, its
 * earlier prepare and size events are gone, so VideoPlayer reports them again through these.
 */
open class MultiCallback : PlayerCallbackAdapter() {

    /**
     * Tells every listener the current video size, as a size change.
     */
    fun setVideoSize(width: Int, height: Int) {
        onVideoSizeChanged(width, height)
    }

    /**
     * Tells every listener the player is prepared, with the current video size.
     */
    fun notifyVideoSize(width: Int, height: Int) {
        onPrepared(width, height)
    }
}
