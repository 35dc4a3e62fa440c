/*
 * Runs tasks off the main thread and keeps a task's failure from escaping. Each instance owns a
 * dedicated HandlerThread whose looper runs posted tasks one at a time, while submitThread hands a
 * task to ThreadUtils instead. Every path wraps the task so a thrown exception is reported, with
 * its stack trace, through ReactNativeReporter.
 */
package app.ixdara

import android.os.Handler
import android.os.HandlerThread
import com.netease.cloudmusic.reactnative.ReactNativeReporter
import app.ThreadUtils
import java.io.PrintWriter
import java.io.StringWriter

class IxdaRaExecutor {
    private val thread: HandlerThread = HandlerThread("smart_bundle_thread")
    private val handler: Handler

    init {
        // The thread must be started before getLooper is called, because an unstarted
        // HandlerThread has no looper to bind the Handler to.
        thread.start()
        this.handler = Handler(thread.getLooper())
    }

    companion object {
        fun submitThread(run: Runnable) {
            ThreadUtils.execute {
                try {
                    run.run()
                } catch (e: Exception) {
                    logError(e)
                }
            }
        }

        private fun logError(e: Throwable) {
            try {
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                e.printStackTrace(pw)
                ReactNativeReporter.logIxdaRaError(
                    "message",
                    e.message ?: "",
                    "stackTrace",
                    sw.toString()
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun runSafely(run: Runnable) {
        try {
            run.run()
        } catch (t: Throwable) {
            logError(t)
        }
    }

    private fun runSafelyDelayed(run: Runnable) {
        try {
            run.run()
        } catch (t: Throwable) {
            logError(t)
        }
    }

    fun post(run: Runnable) {
        handler.post(object : Runnable {
            override fun run() {
                runSafely(run)
            }
        })
    }

    fun postDelayed(run: Runnable, delay: Long) {
        handler.postDelayed(object : Runnable {
            override fun run() {
                runSafelyDelayed(run)
            }
        }, delay)
    }
}
