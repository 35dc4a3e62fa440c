/*
 * Starts the location view model's periodic refresh after a 500 ms delay, and lets callers cancel
 * both the pending start and any scheduled refresh.
 */
package app.tracking

import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import location.LocationReporter

class RefreshDelayController(private val activity: FragmentActivity) {
    private val viewModel: LocationReporter by activity.viewModels()
    private val handler = Handler(Looper.getMainLooper())

    fun scheduleRefresh() {
        // Each call queues its own delayed start, so two calls within 500 ms start the refresh
        // twice.
        handler.postDelayed({
            viewModel.startPeriodicRefresh()
        }, 500)
    }

    fun pauseRefresh() {
        // A null token removes every pending post on this handler.
        handler.removeCallbacksAndMessages(null)
        viewModel.cancelScheduledRefresh()
    }
}
