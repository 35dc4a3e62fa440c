/*
 * Queues report calls on one dedicated thread named MonitorStatistic, where the configured
 * processor formats the event and then uploads it unless the upload switch is on.
 */
package statistic.monitor

import app.log2.DebugLog
import com.alibaba.fastjson.JSONObject
import java.util.concurrent.Executors

class MonitorStatistic(private val config: MonitorConfig2) {
    /**
     * A single-thread executor runs reports one at a time in submission order.
     */
    private val executor = Executors.newSingleThreadExecutor { runnable: Runnable ->
        createThread(runnable)
    }

    fun report(action: String, json: JSONObject, resultCallback: ResultCallback) {
        submitTask {
            // With no processor configured, nothing is formatted or uploaded, and the callback is
            // never called.
            val log = config.processor?.format(action, json, emptyMap<String, Any>())
            dispatch(action, log, resultCallback)
        }
    }

    private fun submitTask(task: () -> Unit) {
        // Once the executor is shut down or terminated, the task is dropped without calling the
        // callback.
        if (!executor.isTerminated && !executor.isShutdown) {
            executor.submit { runTask(task) }
        }
    }

    private fun dispatch(action: String, logBody: String?, resultCallback: ResultCallback) {
        DebugLog.logDebug(TAG, "action=$action, log=$logBody")
        config.uploadInterceptor?.let {
            // An enabled switch blocks the upload and reports failure with the already formatted
            // log.
            if (it.isEnabled()) {
                resultCallback.onFailure(action, logBody, "interceptor reject")
                return
            }
        }
        config.processor?.upload(action, logBody, resultCallback)
    }

    companion object {
        private const val TAG = "MonitorStatistic"

        @JvmStatic
        private fun createThread(runnable: Runnable): Thread {
            return Thread(runnable, TAG)
        }

        @JvmStatic
        private fun runTask(task: () -> Unit) {
            task.invoke()
        }
    }
}
