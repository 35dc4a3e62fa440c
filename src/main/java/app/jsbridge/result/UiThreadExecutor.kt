package app.jsbridge.result

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main (UI) thread: everything posted is queued on the main looper and runs in
 * posting order.
 */
class UiThreadExecutor private constructor() {

    private val handler = Handler(Looper.getMainLooper())

    fun post(runnable: Runnable): Boolean {
        return handler.post(runnable)
    }

    companion object {

        @get:JvmName("instanceLazy")
        private val instance by lazy { UiThreadExecutor() }

        @JvmStatic
        fun getInstance(): UiThreadExecutor = instance
    }
}
