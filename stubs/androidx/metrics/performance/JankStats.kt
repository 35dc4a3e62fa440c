// Stand-in for androidx.metrics:metrics-performance (JankStats), which only Google's repository
// serves: per-frame UI durations of a window, measured the way the library does on older APIs
// (the frame's Choreographer time to the end of the UI work that follows the pre-draw pass).
package androidx.metrics.performance

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Choreographer
import android.view.ViewTreeObserver
import android.view.Window

class JankStats private constructor(window: Window, private val frameListener: OnFrameListener) {

    fun interface OnFrameListener {
        fun onFrame(volatileFrameData: FrameData)
    }

    /** A frame counts as jank when its UI time exceeds this many refresh intervals. */
    var jankHeuristicMultiplier = 2.0f

    var isTrackingEnabled = true
        set(value) {
            field = value
            if (value) choreographer.postFrameCallback(frameCallback)
        }

    private val decorView = window.decorView
    private val handler = Handler(Looper.getMainLooper())
    private val choreographer = Choreographer.getInstance()
    private var frameStartNanos = 0L

    @Suppress("DEPRECATION")
    private val refreshIntervalNanos: Long
        get() {
            val rate = decorView.display?.refreshRate ?: 60f
            return (1_000_000_000L / (if (rate >= 30f) rate else 60f)).toLong()
        }

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            frameStartNanos = frameTimeNanos
            if (isTrackingEnabled) choreographer.postFrameCallback(this)
        }
    }

    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        if (isTrackingEnabled && frameStartNanos > 0) {
            val start = frameStartNanos
            // Runs right after this frame's traversal, before other queued work.
            val end = Message.obtain(handler) {
                val duration = System.nanoTime() - start
                frameListener.onFrame(
                    FrameData(start, duration, duration > refreshIntervalNanos * jankHeuristicMultiplier, emptyList())
                )
            }
            end.isAsynchronous = true
            handler.sendMessageAtFrontOfQueue(end)
        }
        true
    }

    init {
        decorView.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        choreographer.postFrameCallback(frameCallback)
    }

    companion object {
        @JvmStatic
        fun createAndTrack(window: Window, frameListener: OnFrameListener): JankStats =
            JankStats(window, frameListener)
    }
}

/** One frame: when it started, how long the UI thread worked on it, and whether that was jank. */
open class FrameData(
    frameStartNanos: Long,
    frameDurationUiNanos: Long,
    isJank: Boolean,
    val states: List<StateInfo>
) {
    var frameStartNanos = frameStartNanos
        private set
    var frameDurationUiNanos = frameDurationUiNanos
        private set
    var isJank = isJank
        private set
}

/** A state (key and value) that was set while a frame ran. */
class StateInfo(val key: String, val value: String)
