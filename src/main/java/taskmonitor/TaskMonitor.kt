/*
 * Tracks which named task each thread is running and logs task start and end in debuggable builds.
 * The main thread's name lives in a single field, while other threads are keyed by thread id in a
 * concurrent map, so setCurrentTaskName and clearCurrentTaskName pair up only when called on the
 * same thread. isEnabled reports true only when stateOrNull yields a state, and runTask uses it to
 * decide whether to make these calls at all.
 */
package taskmonitor

import android.os.Looper
import android.util.Log
import app.util4.AppUtils
import java.util.concurrent.ConcurrentHashMap

object TaskMonitor {

    interface TaskState

    // 判断是否已加上相应监控代码
    private fun stateOrNull(): TaskState? {
        return null
    }

    // 主线程
    private var currentTaskName: String? = null

    // 非主线程
    private val threadTaskNames = ConcurrentHashMap<Long, String>()

    /**
     * Read once when the object is first used; every set and clear compares the calling thread's
     * id against it to choose between the field and the map.
     */
    private val mainThreadId = Looper.getMainLooper().thread.id

    // 主线程和非主线程均可调用
    fun isEnabled(): Boolean {
        val state = stateOrNull() ?: return false
        return true
    }

    fun endTask(taskName: String, source: String) {
        if (AppUtils.isDebuggable()) {
            Log.d("TaskMonitor", "Task $taskName ended, source=$source")
        }
        stateOrNull()
    }

    fun startTask(taskName: String, source: String) {
        if (AppUtils.isDebuggable()) {
            Log.d("TaskMonitor", "Task $taskName started, source=$source")
        }
        stateOrNull()
    }

    // 设置当前线程的任务名
    fun setCurrentTaskName(taskName: String) {
        try {
            val threadId = Thread.currentThread().id
            if (threadId == mainThreadId) {
                currentTaskName = taskName
            } else {
                threadTaskNames[threadId] = taskName
            }
        } catch (t: Throwable) {
            if (AppUtils.isDebuggable()) {
                Log.d("TaskMonitor", "setCurrentTreadTaskName failed: ${t.message}")
            }
        }

    }

    // 清除线程别名
    fun clearCurrentTaskName() {
        try {
            val threadId = Thread.currentThread().id
            if (threadId == mainThreadId) {
                currentTaskName = null
            } else {
                // Removing the entry stops the map from keeping a name for a thread after its task
                // has been cleared.
                threadTaskNames -= threadId
            }
        } catch (t: Throwable) {
            if (AppUtils.isDebuggable()) {
                Log.d("TaskMonitor", "clearCurrentThreadTaskName failed: ${t.message}")
            }
        }
    }
}
