/*
 * Keeps a map of upload tasks keyed by task id and polls their progress while any task is still in
 * progress. enqueue stores a PublishTask and starts polling when no polling job is active. Every
 * 50 ms the polling job switches to the main thread and runs updateTasks, which reports each
 * task's progress pair, drops tasks that are no longer in progress and records whether any remain.
 * When a pass finds none, the job cancels itself and calls onReset, so the next enqueue starts a
 * fresh job.
 */
package app.publish.upload

import androidx.annotation.MainThread
import com.netease.cloudmusic.core.publish.base.data.PublishResEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import provider.PublishHost
import java.util.concurrent.ConcurrentHashMap

/**
 * 当前上传任务的进度管理者
 */
class UploadManager(
    private val provider: PublishHost,
    private val processListener: ((taskId: String, progress: Pair<Float, Float>) -> Unit)?
) {

    private val context = provider.getContext()
    private val tag = provider.getAppId()
    private val scope = provider.getSession()
    private val uploadCenter = provider.getNetworkConfig()
    private val uploadCallback = provider.getImageProcessor()

    private val tasks = ConcurrentHashMap<String, PublishTask>()
    private var runningJob: Job? = null
    private var isTaskRunning = false


    /**
     * Polling period, which gives at most 20 progress passes per second.
     */
    private val intervalMillis = 50L

    @MainThread
    private fun updateTasks() {
        // Cleared before each pass and set again by any task still in progress, so an empty map or
        // a map of finished tasks leaves it false and stops polling.
        isTaskRunning = false
        // 不能直接遍历过程中删除，会有并发问题，会崩溃
        val finishTaskList = arrayListOf<String>()
        tasks.forEach { (taskId, task) ->
            val progressInfo = task.getProgress()
            uploadCallback.onProcessUpdated(taskId, progressInfo)
            if (progressInfo.first == -1f || progressInfo.first == -2f) {
                // 进度为-1或-2时，结束该任务
                task.cancel()
                uploadCallback.onTaskSucceeded(taskId)
            }
            if (task.isInProgress(progressInfo)) {
                isTaskRunning = true
            } else {
                finishTaskList.add(taskId)
            }
            // Only this emission to processListener is gated by shouldEmit; the callback above
            // receives every pass.
            if (task.shouldEmit(progressInfo)) {
                processListener?.invoke(taskId, progressInfo)
            }
        }
        // 上传进度到了finish，从队列中删除
        finishTaskList.forEach {
            tasks.remove(it)
        }
    }

    @MainThread
    private fun startPolling() {
        runningJob?.cancel()
        // The job waits off the main thread, but each tick hops to Main, so tasks and
        // isTaskRunning are only changed on one thread.
        runningJob = scope.launch(context = Dispatchers.Default) {
            val start = 0
            val end = Int.MAX_VALUE
            for (i in start until end) {
                if (isActive) {
                    delay(intervalMillis)
                    withContext(Dispatchers.Main) {
                        updateTasks()
                        if (isTaskRunning.not()) {
                            runningJob?.cancel()
                            uploadCallback.onReset()
                        }
                    }
                }
            }
        }.apply { start() }
    }

    /**
     *  发起上传
     */
    @MainThread
    fun enqueue(taskId: String, resData: MutableMap<String, PublishResEntity>?) {
        uploadCallback.onTaskPause(taskId)
        tasks[taskId] = PublishTask(provider, taskId, resData)
        // 没有正在运行的轮询任务时，开始轮询获取进度
        if (runningJob?.isActive != true) {
            uploadCallback.onQueueEmpty()
            startPolling()
        }
    }
}
