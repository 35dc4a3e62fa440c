package msgbarcore

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.pelvidex.core.ActivityProvider
import app.pelvidex.core.BarConfig
import app.pelvidex.core.Scheduler
import app.pelvidex.core.hasOverlayPermission
import com.netease.cloudmusic.pelvidex.DecodeResult

/**
 * Controller of one bar config: its scheduler hands it each result in turn, it keeps the result
 * on show for the host page to observe, and it finds the host (the resumed activity) through
 * the registered [ActivityProvider].
 */
class ServiceLocator<T : Any>(private val config: BarConfig<T>) {

    private var scheduler: Scheduler<T>? = null

    private val handler = Handler(Looper.getMainLooper())

    /**
     * The result on show, null while the bar is hidden.
     */
    val showing = MutableLiveData<DecodeResult<T>?>()

    private var hidePending = false

    private val hideTask = Runnable {
        hidePending = false
        showing.value = null
    }

    fun getConfig(): BarConfig<T> = config

    fun attachScheduler(scheduler: Scheduler<T>) {
        this.scheduler = scheduler
    }

    /**
     * Null while no FragmentActivity is resumed or no provider is registered.
     */
    fun getCurrentHost(): FragmentActivity? =
        runCatching { app.ServiceLocator.getService(ActivityProvider::class.java) }.getOrNull()?.nowActiveActivity

    /**
     * Shows the result; an overlay bar without the overlay permission shows nothing. With autoHide
     * the bar hides itself after duration ms.
     */
    fun showResult(result: DecodeResult<T>, duration: Long) {
        if (config.needsOverlay && !hasOverlayPermission(config.application)) return
        handler.removeCallbacks(hideTask)
        hidePending = false
        showing.value = result
        if (config.autoHide && duration > 0) {
            hidePending = true
            handler.postDelayed(hideTask, duration)
        }
    }

    /**
     * Nothing left to show: an autoHide bar hides once its display time is over, any other bar
     * keeps the last result.
     */
    fun onQueueEmpty() {
        if (config.autoHide && !hidePending) {
            showing.value = null
        }
    }

    fun onRelease() {
        handler.removeCallbacks(hideTask)
        hidePending = false
        showing.value = null
        scheduler = null
    }
}
