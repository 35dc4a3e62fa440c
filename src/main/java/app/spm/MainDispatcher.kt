package app.spm

import android.os.Handler
import android.os.Looper

/**
 * Runs the report module's work on the main thread, where the view tree is read.
 */
class MainDispatcher private constructor() {

    private val handler = Handler(Looper.getMainLooper())

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    companion object {
        @JvmStatic
        val instance: MainDispatcher by lazy { MainDispatcher() }
    }
}
