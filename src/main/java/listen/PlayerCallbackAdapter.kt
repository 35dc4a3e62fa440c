package listen

import android.os.IBinder
import app.video.IVideoPlayerCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one callback a player sets on its VideoPlayManager. Every event goes to each added
 * PlayerCallback in the order they were added; a listener may add or remove listeners while it
 * is being called. It lives in the caller's process, so it has no binder.
 */
open class PlayerCallbackAdapter : IVideoPlayerCallback {

    private val callbacks = CopyOnWriteArrayList<PlayerCallback>()

    /**
     * A listener already added is not added twice.
     */
    fun add(callback: PlayerCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun remove(callback: PlayerCallback) {
        callbacks.remove(callback)
    }

    override fun asBinder(): IBinder? = null

    override fun onFirstFrame() {
        callbacks.forEach { it.onFirstFrame() }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        callbacks.forEach { it.onVideoSizeChanged(width, height) }
    }

    override fun onPrepared(width: Int, height: Int) {
        callbacks.forEach { it.onPrepared(width, height) }
    }

    override fun onStarted() {
        callbacks.forEach { it.onStarted() }
    }

    override fun onError(errorType: Int, playerErrorType: Int) {
        callbacks.forEach { it.onError(errorType, playerErrorType) }
    }

    override fun onVideoInfo(what: Int, extra: String?) {
        callbacks.forEach { it.onVideoInfo(what, extra) }
    }

    override fun onSeekComplete() {
        callbacks.forEach { it.onSeekComplete() }
    }

    override fun onComplete() {
        callbacks.forEach { it.onComplete() }
    }

    override fun onBufferStart() {
        callbacks.forEach { it.onBufferStart() }
    }

    override fun onBufferUpdate(percent: Int) {
        callbacks.forEach { it.onBufferUpdate(percent) }
    }

    override fun onBufferEnd(time: Int) {
        callbacks.forEach { it.onBufferEnd(time) }
    }

    override fun onStateInfo(type: Int, info: String?) {
        callbacks.forEach { it.onStateInfo(type, info) }
    }

    override fun onBlocked(what: Int, extra: Int) {
        callbacks.forEach { it.onBlocked(what, extra) }
    }

    override fun onPaused() {
        callbacks.forEach { it.onPaused() }
    }

    override fun onDetachView() {
        callbacks.forEach { it.onDetachView() }
    }
}
